package com.belletro.weather.module.note;

/**
 * Weekday names shown with a note's date, indexed 0 (Sunday) to 6 (Saturday).
 */
public class LunarNames {

    public static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static final String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
}
