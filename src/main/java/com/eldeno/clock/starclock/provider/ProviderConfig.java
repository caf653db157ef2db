/*
 * Process-wide mutable static settings, readable and writable from anywhere: a dirty flag, retry
 * options and notifications.
 */
package com.eldeno.clock.starclock.provider;

public class ProviderConfig {

    public static boolean dirtyFlag = false;

    public static boolean autoRetry = true;

    public static boolean notifyEnabled = true;

    public static int maxRetries = 5;
}
