package com.belletro.weather.module.calendar;

import android.content.Context;

import com.belletro.weather.widget.picker.LunarDateFormatter;

import java.util.Calendar;
import java.util.Date;

/**
 * The Chinese lunar date of a solar date, as numbers and as text: month names such as 正月 or
 * 闰四月, day names such as 初五 or 廿三, the stem-branch year and its zodiac animal.
 */
public class LunarCalendar {
    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_PREFIX = {"初", "十", "廿", "三"};
    private static final String[] NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    private final Context context;
    private int mYear;
    private int mMonth;
    private int mDay;
    private boolean leap;

    public LunarCalendar(Context context) {
        this.context = context;
        setDate(Calendar.getInstance());
    }

    public void setDate(Calendar calendar) {
        int[] lunar = LunarDateFormatter.solarToLunar(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        mYear = lunar[0];
        mMonth = lunar[1];
        mDay = lunar[2];
        leap = lunar[3] == 1;
    }

    public void setDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setDate(calendar);
    }

    /** The lunar year number. */
    public int getmYear() {
        return mYear;
    }

    /** 1 to 30. */
    public int getLunarDayNumber() {
        return mDay;
    }

    /** Such as 正月, 闰四月 or 腊月. */
    public String getLunarMonth() {
        return (leap ? "闰" : "") + MONTH_NAMES[mMonth - 1] + "月";
    }

    /** Such as 初一, 十五, 廿三 or 三十. */
    public String getLunarDay() {
        if (mDay == 10) {
            return "初十";
        } else if (mDay == 20) {
            return "二十";
        } else if (mDay == 30) {
            return "三十";
        }
        return DAY_PREFIX[mDay / 10] + NUMBERS[(mDay - 1) % 10];
    }

    /** Zodiac animal of the lunar year. */
    public String animalsYear() {
        return ANIMALS[Math.floorMod(mYear - 4, 12)];
    }

    /** Such as 甲辰龙年 四月初五. */
    public String getLunarText() {
        int cycle = mYear - 4;
        return STEMS[Math.floorMod(cycle, 10)] + BRANCHES[Math.floorMod(cycle, 12)] + animalsYear() + "年 "
                + getLunarMonth() + getLunarDay();
    }
}
