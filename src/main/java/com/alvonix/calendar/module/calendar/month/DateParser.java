package com.alvonix.calendar.module.calendar.month;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Dates read from texts and the bounds of days, weeks and months; dp sizes in pixels. */
public class DateParser {
    /** The date of the text in the pattern, or null when the text is no such date. */
    public static Calendar parse(String text, String pattern) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(pattern, Locale.getDefault()).parse(text));
            return calendar;
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static Calendar parseCalendar(String text, String pattern) {
        return parse(text, pattern);
    }

    public static Calendar getStartOfDay(Calendar day) {
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start;
    }

    public static Calendar getEndOfDay(Calendar day) {
        Calendar end = getStartOfDay(day);
        end.add(Calendar.DAY_OF_MONTH, 1);
        end.add(Calendar.MILLISECOND, -1);
        return end;
    }

    /** The first day (00:00) of the week of the day, weeks starting on firstDayOfWeek. */
    public static Calendar getWeekStart(Calendar day, int firstDayOfWeek) {
        Calendar start = getStartOfDay(day);
        while (start.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
            start.add(Calendar.DAY_OF_MONTH, -1);
        }
        return start;
    }

    /** The first day (00:00) of a month, month 1 to 12 (13 is January of the next year). */
    public static Calendar getMonthStart(int year, int month) {
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(year, month - 1, 1);
        return start;
    }

    public static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, int dp) {
        return dp(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp(context, dp);
    }
}
