package com.belletro.weather;

import com.belletro.weather.provider.CalendarProvider;

/** Holds the calendar provider once Android has created it. */
public class AppState {
    private static CalendarProvider provider;

    public static void setProvider(CalendarProvider calendarProvider) {
        provider = calendarProvider;
    }
}
