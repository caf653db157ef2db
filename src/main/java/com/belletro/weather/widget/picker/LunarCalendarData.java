package com.belletro.weather.widget.picker;

import java.util.ArrayList;

/**
 * Chinese lunar calendar data for 1900..2100 and the text lists the date wheels show.
 * Each entry of LUNAR_INFO describes one lunar year: bits 15..4 tell whether months 1..12 have
 * 30 days (set) or 29, the low 4 bits give the leap month (0 for none) and bit 16 tells whether
 * the leap month has 30 days.
 */
public class LunarCalendarData {

    public static final int MIN_YEAR = 1900;
    public static final int MAX_YEAR = 2100;

    static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520
    };

    static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    private static int info(int year) {
        return LUNAR_INFO[Math.max(MIN_YEAR, Math.min(MAX_YEAR, year)) - MIN_YEAR];
    }

    /** The leap month of the lunar year (1..12), or 0 when the year has none. */
    public static int leapMonth(int year) {
        return info(year) & 0xf;
    }

    /** Days of the leap month of the lunar year, 0 when it has none. */
    public static int leapDays(int year) {
        if (leapMonth(year) == 0) {
            return 0;
        }
        return (info(year) & 0x10000) != 0 ? 30 : 29;
    }

    /** Days (29 or 30) of the ordinary lunar month 1..12 of the year. */
    public static int monthDays(int year, int month) {
        return (info(year) & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    /** Days of the whole lunar year, leap month included. */
    public static int yearDays(int year) {
        int sum = 348;
        for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
            if ((info(year) & bit) != 0) {
                sum++;
            }
        }
        return sum + leapDays(year);
    }

    /** Sexagenary name of the lunar year, e.g. 2024 gives 甲辰. */
    public static String getGanZhiYear(int year) {
        int offset = year - 4;
        return STEMS[((offset % 10) + 10) % 10] + BRANCHES[((offset % 12) + 12) % 12];
    }

    /** 正月..腊月, with 闰 in front for the leap month. */
    public static String getLunarMonthName(int month, boolean leap) {
        return (leap ? "闰" : "") + MONTH_NAMES[month - 1] + "月";
    }

    /** 初一..三十. */
    public static String getLunarDayName(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return DAY_TENS[day / 10] + DIGITS[(day - 1) % 10];
    }

    /** Years start..end as "1900年".. */
    public static ArrayList<String> getYearTexts(int start, int end) {
        ArrayList<String> list = new ArrayList<>();
        for (int y = start; y <= end; y++) {
            list.add(y + "年");
        }
        return list;
    }

    public static ArrayList<String> getYearList(int start, int end) {
        return getYearTexts(start, end);
    }

    /** Years start..end with their sexagenary names, e.g. "2024甲辰年". */
    public static ArrayList<String> getLunarYearTexts(int start, int end) {
        ArrayList<String> list = new ArrayList<>();
        for (int y = start; y <= end; y++) {
            list.add(y + getGanZhiYear(y) + "年");
        }
        return list;
    }

    /** Months start..end as "1月".. */
    public static ArrayList<String> getMonthTexts(int start, int end) {
        ArrayList<String> list = new ArrayList<>();
        for (int m = start; m <= end; m++) {
            list.add(m + "月");
        }
        return list;
    }

    public static ArrayList<String> getMonthList(int start, int end) {
        return getMonthTexts(start, end);
    }

    /** Days start..end as "1日".. */
    public static ArrayList<String> getDayTexts(int start, int end) {
        ArrayList<String> list = new ArrayList<>();
        for (int d = start; d <= end; d++) {
            list.add(d + "日");
        }
        return list;
    }

    public static ArrayList<String> getDayList(int start, int end) {
        return getDayTexts(start, end);
    }

    /**
     * The months of the lunar year in order, the leap month right after its ordinary month; a
     * year with a leap month has 13 entries.
     */
    public static ArrayList<String> getLunarMonthTexts(int year) {
        ArrayList<String> list = new ArrayList<>();
        int leap = leapMonth(year);
        for (int m = 1; m <= 12; m++) {
            list.add(getLunarMonthName(m, false));
            if (m == leap) {
                list.add(getLunarMonthName(m, true));
            }
        }
        return list;
    }

    public static ArrayList<String> getLunarMonthList(int year) {
        return getLunarMonthTexts(year);
    }

    /** 初一 up to the given number of days. */
    public static ArrayList<String> getLunarDayTexts(int days) {
        ArrayList<String> list = new ArrayList<>();
        for (int d = 1; d <= days; d++) {
            list.add(getLunarDayName(d));
        }
        return list;
    }

    public static ArrayList<String> getLunarDayList(int days) {
        return getLunarDayTexts(days);
    }
}
