/*
 * Formats calendar fields as year/month/day text, with an optional zero-padded hour:minute suffix.
 */
package com.belletro.weather.util;

import java.util.Calendar;

public class DateFormatUtils {
    /**
     * Pads only values below 10, so 7 gives "07" and 12 stays "12".
     */
    public static String padTwoDigits(int value) {
        return value < 10 ? "0" + value : "" + value;
    }

    public static String formatDateTime(int year, int month, int date, int hour, int minute) {
        String s = padTwoDigits(hour) + ":" + padTwoDigits(minute);
        return formatDate(year, month, date) + "/" + s;
    }

    public static String formatDate(int year, int month, int date) {
        // Month is zero-based as in Calendar, hence the +1; month and day aren't padded, so month
        // 0 and day 5 end in "/1/5".
        return year + "/" + (month + 1) + "/" + date;
    }

    public static String formatCalendar(Calendar calendar) {
        return formatDateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }
}
