/*
 * Callback interface that reports a selected position as an int.
 */
package com.belletro.weather.module.calendar;

public interface IntCallback {
    void onPositionSelected(int position);
}
