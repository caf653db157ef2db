package com.belletro.weather.widget.picker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Converts between solar (Gregorian) and Chinese lunar dates for 1900-01-31..2100 and formats
 * them. Months are 1-based on both sides; a lunar date is {year, month, day, leap (1 or 0)}.
 * Unless the name says otherwise, the format methods take a solar date and write it as lunar.
 */
public class LunarDateFormatter {

    /** Day number of 1900-01-31, lunar 1900-01-01. */
    private static final long BASE_DAY = epochDay(1900, 1, 31);

    /** Days since 1970-01-01 of the solar date. */
    static long epochDay(int year, int month, int day) {
        long y = month <= 2 ? year - 1 : year;
        long era = (y >= 0 ? y : y - 399) / 400;
        long yoe = y - era * 400;
        long doy = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        return era * 146097 + doe - 719468;
    }

    /** The solar {year, month, day} of a day number. */
    static int[] fromEpochDay(long epochDay) {
        long z = epochDay + 719468;
        long era = (z >= 0 ? z : z - 146096) / 146097;
        long doe = z - era * 146097;
        long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
        long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
        long mp = (5 * doy + 2) / 153;
        int day = (int) (doy - (153 * mp + 2) / 5 + 1);
        int month = (int) (mp < 10 ? mp + 3 : mp - 9);
        int year = (int) (yoe + era * 400 + (month <= 2 ? 1 : 0));
        return new int[]{year, month, day};
    }

    public static int leapMonth(int year) {
        return LunarCalendarData.leapMonth(year);
    }

    /** Lunar {year, month, day, leap} of the solar date (month 1..12). */
    public static int[] solarToLunar(int year, int month, int day) {
        long offset = Math.max(0, epochDay(year, month, day) - BASE_DAY);
        int lunarYear = LunarCalendarData.MIN_YEAR;
        while (lunarYear < LunarCalendarData.MAX_YEAR && offset >= LunarCalendarData.yearDays(lunarYear)) {
            offset -= LunarCalendarData.yearDays(lunarYear);
            lunarYear++;
        }
        int leap = LunarCalendarData.leapMonth(lunarYear);
        boolean isLeap = false;
        int lunarMonth = 1;
        for (; lunarMonth < 12; lunarMonth++) {
            int days = LunarCalendarData.monthDays(lunarYear, lunarMonth);
            if (offset < days) {
                break;
            }
            offset -= days;
            if (lunarMonth == leap) {
                int leapDays = LunarCalendarData.leapDays(lunarYear);
                if (offset < leapDays) {
                    isLeap = true;
                    break;
                }
                offset -= leapDays;
            }
        }
        return new int[]{lunarYear, lunarMonth, (int) offset + 1, isLeap ? 1 : 0};
    }

    /** Solar {year, month, day} of the lunar date; isLeap counts only if the month is the leap one. */
    public static int[] lunarToSolar(int year, int month, int day, boolean isLeap) {
        long offset = 0;
        for (int y = LunarCalendarData.MIN_YEAR; y < year; y++) {
            offset += LunarCalendarData.yearDays(y);
        }
        int leap = LunarCalendarData.leapMonth(year);
        for (int m = 1; m < month; m++) {
            offset += LunarCalendarData.monthDays(year, m);
            if (m == leap) {
                offset += LunarCalendarData.leapDays(year);
            }
        }
        if (isLeap && leap == month) {
            offset += LunarCalendarData.monthDays(year, month);
        }
        return fromEpochDay(BASE_DAY + offset + day - 1);
    }

    private static int[] fields(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE)};
    }

    /** Lunar month and day of the solar date, e.g. 冬月十六. */
    public static String formatLunarMonthDay(int year, int month, int day) {
        int[] l = solarToLunar(year, month, day);
        return LunarCalendarData.getLunarMonthName(l[1], l[3] == 1) + LunarCalendarData.getLunarDayName(l[2]);
    }

    public static String toLunarString(int year, int month, int day) {
        return formatLunarMonthDay(year, month, day);
    }

    public static String toLunarDateText(int year, int month, int day) {
        return formatLunarMonthDay(year, month, day);
    }

    /** Lunar year, month and day of the solar date, e.g. 甲辰年冬月十六. */
    public static String formatLunarDate(int year, int month, int day) {
        int[] l = solarToLunar(year, month, day);
        return LunarCalendarData.getGanZhiYear(l[0]) + "年"
                + LunarCalendarData.getLunarMonthName(l[1], l[3] == 1) + LunarCalendarData.getLunarDayName(l[2]);
    }

    public static String formatLunarDay(int year, int month, int day) {
        return formatLunarDate(year, month, day);
    }

    public static String formatLunarDate(Date date) {
        int[] f = fields(date);
        return formatLunarDate(f[0], f[1], f[2]);
    }

    public static String format(Date date) {
        return formatLunarDate(date);
    }

    /** formatLunarDate followed by the time, e.g. 甲辰年冬月十六 08:05. */
    public static String formatLunarDateTime(int year, int month, int day, int hour, int minute) {
        return formatLunarDate(year, month, day) + String.format(Locale.US, " %02d:%02d", hour, minute);
    }

    public static String formatLunarDateTime(Date date) {
        int[] f = fields(date);
        return formatLunarDateTime(f[0], f[1], f[2], f[3], f[4]);
    }

    /** The solar date as text, e.g. 2024年12月16日. */
    public static String formatDate(int year, int month, int day) {
        return year + "年" + month + "月" + day + "日";
    }

    /** A solar {year, month, day} as text. */
    public static String formatSolarDate(int[] solar) {
        return formatDate(solar[0], solar[1], solar[2]);
    }

    /** A solar {year, month, day}, converted from a lunar pick, as 农历 text. */
    public static String formatConvertedDate(int[] solar) {
        return "农历" + formatLunarDate(solar[0], solar[1], solar[2]);
    }
}
