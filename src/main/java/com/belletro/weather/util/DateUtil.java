/*
 * Date and time helpers built on Calendar and SimpleDateFormat. They format millis, dates and
 * calendars with patterns, convert date text from one pattern to another, find the first and last
 * day of a month, and count whole days or milliseconds until a date, moving it forward a year if
 * it has passed. Each call creates its own SimpleDateFormat, so no formatter is shared across
 * threads. The countdown methods that roll a date forward change the year of the Calendar they are
 * given.
 */
package com.belletro.weather.util;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Four-digit year, two-digit month and day, and a 24-hour clock, with the locale fixed to
     * Locale.CHINA rather than the device's.
     */
    public static String formatDateTime(long timeMillis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
        return dateFormat.format(new Date(timeMillis));
    }

    /**
     * Parses yyyy-MM-dd text, falling back to today on a ParseException. Returns the first and
     * last day of that month in the same pattern, joined by a comma: any April date gives the 1st
     * and the 30th, and a leap-year February ends on the 29th through getActualMaximum.
     */
    public static String getMonthRange(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        Date date;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }

        cal.setTime(date);
        cal.add(Calendar.MONTH, 0);
        // The day is moved to the 1st before the maximum is read on the next line, so the maximum
        // belongs to the parsed month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        String from_at = sdf.format(cal.getTime());
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        String end_at = sdf.format(cal.getTime());

        Log.d("DateUtil", "getBeginAndEndOfMonth: " + from_at + "," + end_at);

        return from_at + "," + end_at;
    }

    /**
     * Moves the calendar to a month (0-based), keeping its day where that month has it and taking
     * the 1st where it does not, as the pickers' day wheels show: Jan 31 moved to April gives Apr 1.
     */
    public static void setMonthKeepingDay(Calendar calendar, int month) {
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Going to the 1st first stops the month change from overflowing: Jan 31 set straight to
        // February would roll into March.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month);
        if (day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            calendar.set(Calendar.DAY_OF_MONTH, day);
        }
    }

    /**
     * The millisecond gap to now is divided by 86,400,000 and truncated toward zero, so 36 hours
     * ahead gives 1 and a time already past gives 0 or a negative count. The year of birthday is
     * not adjusted.
     */
    public static int daysUntilBirthday(Calendar birthday) {
        Date today = new Date();
        long leftMillis = birthday.getTimeInMillis() - today.getTime();
        return (int)(leftMillis/(1000 * 60 * 60 * 24));
    }

    /**
     * Puts theDate in the current year, or in next year if that moment has already passed, and
     * then counts whole truncated days; 23 hours ahead counts as 0. The argument's year is
     * changed.
     */
    public static int daysToNextYearDate(Calendar theDate) {
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        theDate.set(Calendar.YEAR, currentYear);
        if (now.getTimeInMillis() > theDate.getTimeInMillis()) {
            theDate.set(Calendar.YEAR, currentYear + 1);
        }

        long leftMillis = theDate.getTimeInMillis() - now.getTimeInMillis();

        return (int)(leftMillis/(1000 * 60 * 60 * 24));
    }

    /**
     * Adds whole years only while theDate is before now, so a date years back ends up in the
     * coming year. Unlike daysToNextYearDate, a date already in the future keeps its year, so one
     * two years ahead counts about 730 days.
     */
    public static int daysToFutureDate(Calendar theDate) {
        Calendar now = Calendar.getInstance();
        while (now.getTimeInMillis() > theDate.getTimeInMillis()) {
            theDate.add(Calendar.YEAR, 1);
        }

        long leftMillis = theDate.getTimeInMillis() - now.getTimeInMillis();

        return (int)(leftMillis/(1000 * 60 * 60 * 24));
    }

    /**
     * Rolls the year the same way as daysToNextYearDate, changing theDate, but returns the exact
     * millisecond gap rather than whole days.
     */
    public static long millisUntilNextYear(Calendar theDate) {
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        theDate.set(Calendar.YEAR, currentYear);
        if (now.getTimeInMillis() > theDate.getTimeInMillis()) {
            theDate.set(Calendar.YEAR, currentYear + 1);
        }

        return theDate.getTimeInMillis() - now.getTimeInMillis();
    }

    /**
     * Moves days from today and then sets the clock time; milliseconds keep the current value, so
     * (1, 8, 0, 0) gives tomorrow at 08:00:00 plus now's fraction of a second.
     */
    public static long getTimeAfterDays(int days, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        return calendar.getTimeInMillis();
    }

    /** The hour of now, two digits (00 to 23). */
    public static String getCurrentHour() {
        return new SimpleDateFormat("HH", Locale.getDefault()).format(new Date());
    }

    /** The time of now as HH:mm. */
    public static String currentTimeText() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    public static String formatCalendar(Calendar calendar, String pattern) {
        return formatDate(calendar.getTime(), pattern);
    }

    public static String formatMillis(long timeMillis, String pattern) {
        return formatDate(new Date(timeMillis), pattern);
    }

    /**
     * Formats in the device's default locale, unlike formatDateTime, which fixes Locale.CHINA.
     */
    public static String formatDate(Date date, String pattern) {
        // 默认时间格式
        String formatPattern = "yyyy-MM-dd";
        // 判断传过来的时间格式参数是否为空；
        if (!TextUtils.isEmpty(pattern)) {
            formatPattern = pattern;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(formatPattern);
        return formatter.format(date);
    }

    /**
     * 将字符串转化为固定格式
     */
    public static String convertDateFormat(String dateStr, String oldFormat, String newFormat) {
        // Parses dateStr with oldFormat and writes it with newFormat, so "05/03" read as "dd/MM"
        // and written as "MM-dd" becomes "03-05". A ParseException leaves the result as the empty
        // string.
        SimpleDateFormat sdfOld = new SimpleDateFormat(oldFormat);
        SimpleDateFormat sdfNew = new SimpleDateFormat(newFormat);
        String newDateStr = "";
        try {
            Date date = sdfOld.parse(dateStr);
            newDateStr = sdfNew.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDateStr;
    }
}
