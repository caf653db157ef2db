package com.belletro.weather.module.remind.solar;

/**
 * Names of the weekdays as written after "周" (周一 ... 周日).
 */
public class WeekUtil {

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private WeekUtil() {
    }

    /** dayOfWeek counts from 0 for Sunday to 6 for Saturday, as CalendarUtils.getDayOfWeek gives it. */
    public static String getWeekDayText(int dayOfWeek) {
        return WEEK_DAYS[((dayOfWeek % 7) + 7) % 7];
    }
}
