/*
 * Delegate contract exposing a single destroy() method.
 */
package com.belletro.weather.module.base;

public interface VDelegate {

    void destroy();
}
