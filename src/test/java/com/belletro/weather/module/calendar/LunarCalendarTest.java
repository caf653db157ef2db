/*
 * Checks `LunarCalendar.getLunarText` on fixed Gregorian dates: the year's cyclic name and animal,
 * leap-month naming, the lunar new year boundary, and day wording that changes from 二十 to 廿
 * between the 20th and 21st.
 */
package com.belletro.weather.module.calendar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The lunar title of the calendar tab: year, leap months and the last day of a lunar year. */
@RunWith(RobolectricTestRunner.class)
public class LunarCalendarTest {

    private static String lunarText(int year, int month, int day) {
        LunarCalendar lunar = new LunarCalendar(RuntimeEnvironment.getApplication());
        Calendar calendar = Calendar.getInstance();
        // `Calendar` months count from 0, hence `month - 1`. Only the date fields are set, so the
        // time of day stays the current one.
        calendar.set(year, month - 1, day);
        lunar.setDate(calendar);
        return lunar.getLunarText();
    }

    @Test
    public void newYearAndItsEveFallInDifferentLunarYears() {
        assertEquals("甲辰龙年 正月初一", lunarText(2024, 2, 10));
        // The day before 正月初一 belongs to the previous lunar year, as its 腊月三十.
        assertEquals("癸卯兔年 腊月三十", lunarText(2024, 2, 9));
    }

    @Test
    public void leapMonthsAndTenthDaysAreNamed() {
        assertEquals("癸卯兔年 闰二月初一", lunarText(2023, 3, 22));
        assertEquals("甲辰龙年 八月十五", lunarText(2024, 9, 17));
        assertEquals("甲辰龙年 八月二十", lunarText(2024, 9, 22));
        assertEquals("甲辰龙年 八月廿一", lunarText(2024, 9, 23));
    }
}
