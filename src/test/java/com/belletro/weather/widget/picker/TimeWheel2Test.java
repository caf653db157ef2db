/*
 * Checks TimeWheel2's hour and minute wheels, which are its first two children, and the listener
 * it calls with year, month, day, hour and minute. A maximum that falls on the shown day cuts both
 * wheels. Moving to an earlier hour gives back all 60 minutes. TimeWheelNoDay2 is checked to read
 * back the hour and minute given to setCalendar.
 */
package com.belletro.weather.widget.picker;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The birthday time picker: hours and minutes of the picked day, capped on the latest day. */
@RunWith(RobolectricTestRunner.class)
public class TimeWheel2Test {

    /**
     * Holds the listener's last values in the order year, month, day, hour, minute.
     */
    private int[] picked;

    @Test
    public void theLatestDayOffersNoTimeAfterTheLimit() {
        TimeWheel2 timeWheel = new TimeWheel2(RuntimeEnvironment.getApplication());
        timeWheel.setOnTimeWheel2ChangeListener(new TimeWheel2.OnTimeWheel2ChangeListener() {
            @Override
            public void onTimeChanged(TimeWheel2 wheel, int year, int month, int day, int hour, int minute) {
                picked = new int[]{year, month, day, hour, minute};
            }
        });
        Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0, so DECEMBER is reported as 12.
        calendar.set(2024, Calendar.DECEMBER, 31, 22, 50);
        timeWheel.setCalendar(calendar);
        WheelView hours = (WheelView) timeWheel.getChildAt(0);
        WheelView minutes = (WheelView) timeWheel.getChildAt(1);
        assertEquals(24, hours.getViewAdapter().getItemsCount());

        // The maximum 12-31 20:30 falls on the shown day. Hours 0 to 20 give 21 items, and the
        // shown 22:50 is past the limit, so hour moves to 20. Minutes 0 to 30 give 31 items, with
        // minute 30 selected.
        timeWheel.setMaxDateTime(12, 31, 20, 30, 0, false);
        assertEquals(21, hours.getViewAdapter().getItemsCount());
        assertEquals(20, hours.getCurrentItem());
        assertEquals(31, minutes.getViewAdapter().getItemsCount());
        assertEquals(30, minutes.getCurrentItem());

        // Hour 9 is before the limit, so the minute wheel is back to 60 items while minute 30 is
        // kept.
        hours.setCurrentItem(9);
        assertEquals(60, minutes.getViewAdapter().getItemsCount());
        assertEquals(2024, picked[0]);
        assertEquals(12, picked[1]);
        assertEquals(9, picked[3]);
        assertEquals(30, picked[4]);
        // a cyclic wheel wraps an index past its end
        hours.setCurrentItem(22);
        // The wheel now has 21 items, so index 22 wraps to 22 − 21 = 1.
        assertEquals(1, hours.getCurrentItem());
        assertEquals(LinearLayout.HORIZONTAL, timeWheel.getOrientation());
    }

    @Test
    public void theNoDayPickerShowsTheTimeItIsGiven() {
        TimeWheelNoDay2 timeWheel = new TimeWheelNoDay2(RuntimeEnvironment.getApplication());
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.DECEMBER, 31, 10, 35);
        timeWheel.setCalendar(calendar);
        timeWheel.setTextSize(20);
        // The getters return boxed values; the int casts make assertEquals compare numbers rather
        // than objects.
        assertEquals(10, (int) timeWheel.getCurrentHour());
        assertEquals(35, (int) timeWheel.getCurrentMinute());
    }
}
