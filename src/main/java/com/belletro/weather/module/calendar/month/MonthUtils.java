package com.belletro.weather.module.calendar.month;

import java.util.Calendar;

/**
 * Month bounds for the week view's event loading. Months are 1-based.
 */
public final class MonthUtils {
    private MonthUtils() {
    }

    /** Midnight of the first day of the month. */
    public static Calendar getMonthStart(int year, int month) {
        return CalendarUtils.toCalendar(year, month - 1, 1);
    }

    /** Midnight of the last day of the month. */
    public static Calendar getMonthEnd(int year, int month) {
        Calendar calendar = getMonthStart(year, month);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar;
    }

    /** A copy of calendar at midnight of its day. */
    public static Calendar startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }
}
