/*
 * Formats dates and numbers with a fresh SimpleDateFormat or DecimalFormat on each call, so no
 * formatter is shared across threads; every date method ends in formatMillis, and several methods
 * are aliases of others.
 */
package com.alvonix.calendar.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Texts of dates, times and numbers by a pattern. */
public class DateUtils {
    public static String formatCalendar(Calendar calendar, String pattern) {
        return formatMillis(calendar.getTimeInMillis(), pattern);
    }

    public static String formatDate(Calendar calendar, String pattern) {
        return formatCalendar(calendar, pattern);
    }

    public static String formatDate(Date date, String pattern) {
        return formatMillis(date.getTime(), pattern);
    }

    public static String formatMillis(long millis, String pattern) {
        // Uses the default locale and the default time zone at the time of the call.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String format(Calendar calendar, String pattern) {
        return formatCalendar(calendar, pattern);
    }

    /** A number by a DecimalFormat pattern, e.g. 3.14159 and "0.00" give "3.14". */
    public static String format(double number, String pattern) {
        return formatDecimal(number, pattern);
    }

    public static String formatDecimal(double number, String pattern) {
        // Rounds half-even, DecimalFormat's default, e.g. 0.125 with "0.00" gives "0.12".
        return new DecimalFormat(pattern).format(number);
    }

    /** A count with thousands separators, e.g. 12345 gives "12,345". */
    public static String formatNumber(int number) {
        // The grouping sign comes from the default locale's symbols, so the comma may show
        // differently elsewhere.
        return new DecimalFormat(",###").format(number);
    }

    public static String formatCount(int count) {
        return formatNumber(count);
    }
}
