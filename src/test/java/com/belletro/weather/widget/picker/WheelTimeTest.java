/*
 * Tests WheelTime's wheels through its listener, which reports solar dates to onDateChanged and
 * lunar dates with a leap flag to onLunarDateChanged. In lunar mode the day wheel is sized to the
 * chosen lunar month. A leap year's month wheel has an extra entry right after its leap month. In
 * solar mode, moving to a month too short for the shown day resets the day to the first.
 */
package com.belletro.weather.widget.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The date picker reports the day and month the user sees: solar, and lunar with its leap months. */
@RunWith(RobolectricTestRunner.class)
public class WheelTimeTest {

    /**
     * Last lunar report, with the leap flag stored as 1 or 0 in the fourth slot.
     */
    private int[] lunar;
    private int[] solar;

    @Test
    public void aLunarDateShowsItsOwnMonthLengthAndLeapMonthsReportTheirFlag() {
        WheelTime wheelTime = new WheelTime(RuntimeEnvironment.getApplication());
        wheelTime.setOnDateChangedListener(new WheelTime.OnDateChangedListener() {
            @Override
            public void onDateChanged(WheelTime view, int year, int month, int date) {
            }

            @Override
            public void onLunarDateChanged(WheelTime view, int year, int month, int date, boolean isLeapMonth) {
                lunar = new int[]{year, month, date, isLeapMonth ? 1 : 0};
            }
        });
        // Switches the wheels to lunar months and days before any date is set.
        wheelTime.setLunarMode(true);
        // 2024's second lunar month has 30 days, its third 29
        wheelTime.setDateWithLeap(2024, 2, 30, false);
        // setDateWithLeap itself fires the lunar callback, so lunar is filled without touching a
        // wheel.
        assertArrayEquals(new int[]{2024, 2, 30, 0}, lunar);
        WheelView dayWheel = (WheelView) wheelTime.findViewById(com.belletro.weathercal.R.id.le_day);
        assertEquals(30, dayWheel.getViewAdapter().getItemsCount());

        // 2023 has a leap second month, the third entry of its month wheel
        wheelTime.setDateWithLeap(2023, 2, 1, false);
        WheelView monthWheel = (WheelView) wheelTime.findViewById(com.belletro.weathercal.R.id.le_month);
        // Month indexes in 2023 run: 0 first, 1 second, 2 leap second. Index 2 therefore reports
        // month 2 with flag 1.
        monthWheel.setCurrentItem(2);
        assertArrayEquals(new int[]{2023, 2, 1, 1}, lunar);
        // After the leap entry the ordinary third month sits at index 3 and is reported with flag
        // 0.
        monthWheel.setCurrentItem(3);
        assertArrayEquals(new int[]{2023, 3, 1, 0}, lunar);
    }

    @Test
    public void aSolarDayPastTheNewMonthsEndGoesToThatMonthsFirstDay() {
        WheelTime wheelTime = new WheelTime(RuntimeEnvironment.getApplication());
        wheelTime.setOnDateChangedListener(new WheelTime.OnDateChangedListener() {
            @Override
            public void onDateChanged(WheelTime view, int year, int month, int date) {
                solar = new int[]{year, month, date};
            }

            @Override
            public void onLunarDateChanged(WheelTime view, int year, int month, int date, boolean isLeapMonth) {
            }
        });
        // setDate takes months from 1, so this is 31 January 2024.
        wheelTime.setDate(2024, 1, 31);
        WheelView monthWheel = (WheelView) wheelTime.findViewById(com.belletro.weathercal.R.id.le_month);
        monthWheel.setCurrentItem(3); // April has no 31st
        // The day goes to 1 rather than being clamped to April's last day, 30.
        assertArrayEquals(new int[]{2024, 4, 1}, solar);
        WheelView dayWheel = (WheelView) wheelTime.findViewById(com.belletro.weathercal.R.id.le_day);
        // Index 0 on the day wheel is day 1.
        assertEquals(0, dayWheel.getCurrentItem());
    }
}
