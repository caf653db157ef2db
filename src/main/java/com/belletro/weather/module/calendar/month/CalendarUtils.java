package com.belletro.weather.module.calendar.month;

import android.content.Context;

import com.belletro.weather.widget.picker.LunarCalendarData;
import com.belletro.weather.widget.picker.LunarDateFormatter;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date arithmetic for the month, week and year views. Unless a parameter says otherwise, months
 * are 1-based (the MCalendar convention) and weekStart is a Calendar day-of-week constant
 * (Calendar.SUNDAY = 1, Calendar.MONDAY = 2, Calendar.SATURDAY = 7).
 */
public final class CalendarUtils {

    /** The date last selected in the calendar tab; month 0-based as in java.util.Calendar. */
    private static Calendar selectedDate;

    private CalendarUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /** One field of date in the given pattern as a number: "yyyy", "MM" (1 to 12) or "dd". */
    public static int getDateField(String pattern, Date date) {
        return Integer.parseInt(new SimpleDateFormat(pattern, Locale.US).format(date));
    }

    /** month0 is 0-based. */
    public static Date getDate(int year, int month0, int day) {
        return toCalendar(year, month0, day).getTime();
    }

    /** month0 is 0-based; the time is midnight. */
    public static Calendar toCalendar(int year, int month0, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month0, day);
        return calendar;
    }

    public static Calendar toCalendar(MCalendar calendar) {
        return toCalendar(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
    }

    /** 0 for Sunday through 6 for Saturday. */
    public static int getDayOfWeek(int year, int month, int day) {
        return toCalendar(year, month - 1, day).get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static boolean isWeekend(Calendar calendar) {
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
    }

    public static int getMonthDaysCount(int year, int month) {
        return toCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Cells before day 1 in a month grid whose rows start on weekStart. */
    public static int getMonthViewStartDiff(int year, int month, int weekStart) {
        int firstDay = toCalendar(year, month - 1, 1).get(Calendar.DAY_OF_WEEK);
        return (firstDay - weekStart + 7) % 7;
    }

    public static int getMonthViewStartDiff(MCalendar calendar, int weekStart) {
        return getMonthViewStartDiff(calendar.getYear(), calendar.getMonth(), weekStart);
    }

    /** Rows the month grid needs: 4 to 6. */
    public static int getMonthViewLineCount(int year, int month, int weekStart) {
        int cells = getMonthViewStartDiff(year, month, weekStart) + getMonthDaysCount(year, month);
        return (cells + 6) / 7;
    }

    /** First day of the week holding the date. */
    public static Calendar getWeekStart(int year, int month, int day, int weekStart) {
        Calendar calendar = toCalendar(year, month - 1, day);
        int diff = (calendar.get(Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -diff);
        return calendar;
    }

    /** Last day of the week holding the date. */
    public static Calendar getWeekEnd(int year, int month, int day, int weekStart) {
        Calendar calendar = getWeekStart(year, month, day, weekStart);
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return calendar;
    }

    /** Week of the year, weeks starting on weekStart and week 1 holding January 1. */
    public static int getWeekNumber(int year, int month, int day, int weekStart) {
        Calendar calendar = toCalendar(year, month - 1, day);
        calendar.setFirstDayOfWeek(weekStart);
        calendar.setMinimalDaysInFirstWeek(1);
        // WEEK_OF_YEAR gives 1 for the last days of December that share a week with January.
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        if (week == 1 && month == 12) {
            int diff = getMonthViewStartDiff(year, 1, weekStart) + calendar.get(Calendar.DAY_OF_YEAR) - 1;
            week = diff / 7 + 1;
        }
        return week;
    }

    /** Weeks from the week holding minYear/minMonth/1 to the week holding calendar. */
    public static int getCalendarPosition(MCalendar calendar, int minYear, int minMonth, int weekStart) {
        long start = getWeekStart(minYear, minMonth, 1, weekStart).getTimeInMillis();
        long end = getWeekStart(calendar.getYear(), calendar.getMonth(), calendar.getDay(), weekStart).getTimeInMillis();
        return (int) Math.round((end - start) / (7 * 24 * 3600 * 1000.0));
    }

    public static boolean isCalendarInRange(MCalendar calendar, CalendarConfig config) {
        int value = calendar.getYear() * 12 + calendar.getMonth();
        return value >= config.getMinYear() * 12 + config.getMinMonth()
                && value <= config.getMaxYear() * 12 + config.getMaxMonth();
    }

    /** month0 is 0-based. */
    public static void saveSelectedDate(int year, int month0, int day) {
        selectedDate = toCalendar(year, month0, day);
    }

    /** The value of the static int field called name in an R-like holder class, or 0. */
    public static int getResourceIdByName(String name, Class<?> holder) {
        try {
            Field field = holder.getField(name);
            return field.getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Whether the lunar year numbered year has a leap month. */
    public static boolean isLeapYear(int year) {
        return LunarDateFormatter.leapMonth(year) != 0;
    }

    /** Whether the date falls in a lunar leap month. */
    public static boolean isLeapMonth(Calendar calendar) {
        return toLunar(calendar)[3] == 1;
    }

    /**
     * The solar date on which the lunar month and day of the given date fall in the current lunar
     * year; the time of day is kept.
     */
    public static Calendar getLunarAlarmTime(Calendar calendar) {
        Calendar result = (Calendar) calendar.clone();
        int[] lunar = toLunar(calendar);
        setLunarDate(result, toLunar(Calendar.getInstance())[0], lunar[1], lunar[2]);
        return result;
    }

    /**
     * Moves calendar (a birthday or anniversary, time of day kept) to its next occurrence that is
     * not before now: the same month and day in the solar calendar, or the same lunar month and
     * day when isLunar.
     */
    public static void toNextAnniversary(Calendar calendar, boolean isLunar) {
        Calendar now = Calendar.getInstance();
        if (isLunar) {
            int[] lunar = toLunar(calendar);
            int lunarYear = toLunar(now)[0];
            setLunarDate(calendar, lunarYear, lunar[1], lunar[2]);
            if (calendar.before(now)) {
                setLunarDate(calendar, lunarYear + 1, lunar[1], lunar[2]);
            }
        } else {
            calendar.set(Calendar.YEAR, now.get(Calendar.YEAR));
            if (calendar.before(now)) {
                calendar.add(Calendar.YEAR, 1);
            }
        }
    }

    /** {lunar year, lunar month, lunar day, 1 if a leap month}. */
    private static int[] toLunar(Calendar calendar) {
        return LunarDateFormatter.solarToLunar(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** Sets the solar date of a lunar date; day 30 becomes 29 in a short month. */
    private static void setLunarDate(Calendar calendar, int lunarYear, int lunarMonth, int lunarDay) {
        int day = Math.min(lunarDay, LunarCalendarData.monthDays(lunarYear, lunarMonth));
        int[] solar = LunarDateFormatter.lunarToSolar(lunarYear, lunarMonth, day, false);
        calendar.set(solar[0], solar[1] - 1, solar[2]);
    }
}
