package com.letv.shared.pim.lunar;

import com.belletro.weather.widget.picker.LunarCalendarData;

/**
 * One lunar year, for the festival lookup: which of its months are big (30 days).
 */
public class Lunar {
    private final int year;

    public Lunar(int year) {
        this.year = year;
    }

    /** Whether the lunar month of the "MMdd" key has 30 days in this year. */
    public boolean isBigMonth(String monthDay) {
        int month = Integer.parseInt(monthDay.substring(0, 2));
        return LunarCalendarData.monthDays(year, month) == 30;
    }
}
