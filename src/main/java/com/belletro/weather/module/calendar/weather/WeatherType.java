/*
 * Holds one integer weather type, fixed at construction.
 */
package com.belletro.weather.module.calendar.weather;

public class WeatherType {
    private int type;

    public WeatherType(int type) {
        this.type = type;
    }
}
