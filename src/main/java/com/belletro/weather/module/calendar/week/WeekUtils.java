/*
 * Tells whether two Calendars fall on the same day by comparing year and day of year, so the time
 * of day does not matter.
 */
package com.belletro.weather.module.calendar.week;

import java.util.Calendar;

/**
 * Day comparisons for the week view.
 */
public final class WeekUtils {
    private WeekUtils() {
    }

    public static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
