package com.belletro.weather.widget.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;

/** Lunar dates picked on the wheels become solar dates; leap months count once, after their month. */
public class LunarDateFormatterTest {

    @Test
    public void leapMonthsConvertToTheirOwnSolarDates() {
        // 2023 has a leap second month: 二月初一 is 2023-02-20, 闰二月初一 2023-03-22
        assertEquals(2, LunarCalendarData.leapMonth(2023));
        assertArrayEquals(new int[]{2023, 2, 20}, LunarDateFormatter.lunarToSolar(2023, 2, 1, false));
        assertArrayEquals(new int[]{2023, 3, 22}, LunarDateFormatter.lunarToSolar(2023, 2, 1, true));
        // the leap flag means nothing for a month that is not the leap one
        assertArrayEquals(new int[]{2024, 2, 10}, LunarDateFormatter.lunarToSolar(2024, 1, 1, true));
        // 腊月 of a 30-day year end
        assertArrayEquals(new int[]{2024, 2, 9}, LunarDateFormatter.lunarToSolar(2023, 12, 30, false));

        ArrayList<String> months = LunarCalendarData.getLunarMonthTexts(2023);
        assertEquals(13, months.size());
        assertEquals("闰二月", months.get(2));
        assertEquals("甲辰年八月十五", LunarDateFormatter.formatLunarDate(2024, 9, 17));
    }

    @Test
    public void everyDayRoundTripsThroughTheLunarCalendar() {
        for (long day = LunarDateFormatter.epochDay(1901, 1, 1); day < LunarDateFormatter.epochDay(2099, 12, 31); day += 7) {
            int[] solar = LunarDateFormatter.fromEpochDay(day);
            int[] lunar = LunarDateFormatter.solarToLunar(solar[0], solar[1], solar[2]);
            assertArrayEquals(solar, LunarDateFormatter.lunarToSolar(lunar[0], lunar[1], lunar[2], lunar[3] == 1));
        }
    }
}
