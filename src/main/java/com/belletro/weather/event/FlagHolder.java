/*
 * Wraps one boolean flag, set at construction and publicly writable afterwards.
 */
package com.belletro.weather.event;

public class FlagHolder {

    public boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
