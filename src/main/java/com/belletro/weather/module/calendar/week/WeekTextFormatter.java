/*
 * Turns a day-of-week number or a Calendar date into display text.
 */
package com.belletro.weather.module.calendar.week;

import java.util.Calendar;

public interface WeekTextFormatter {
    String formatDayName(int dayOfWeek);

    String formatDate(Calendar dateTime);
}
