/*
 * Contract for objects that take a back press and return a boolean result.
 */
package com.belletro.weather.module.base;

public interface BackPressHandler {
    boolean onBackPressed();
}
