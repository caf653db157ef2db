package com.belletro.weather.module.calendar.month;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The month view of the calendar tab: a tap on a day of the next month turns the page to that
 * month (the year view is tested from the tab's title menu in WeatherFragmentTest).
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {
    private CalendarView calendarView;
    private final List<MCalendar> tapped = new ArrayList<>();

    @Before
    public void showCalendar() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        calendarView = new CalendarView(controller.get());
        calendarView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected2(MCalendar calendar, boolean isClick) {
                if (isClick) {
                    tapped.add(calendar);
                }
            }
        });
        controller.get().setContentView(calendarView);
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps cell index (0 to 41) of the shown month. */
    private void tapCell(int index) {
        MonthView view = calendarView.getCurrentMonthView();
        float x = (index % 7 + 0.5f) * view.getWidth() / 7f;
        float y = (index / 7 + 0.5f) * view.getHeight() / 6f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingADayOfTheNextMonthShowsThatMonth() {
        MCalendar today = calendarView.getSelectedCalendar();
        int nextMonth = today.getMonth() % 12 + 1;
        int nextYear = today.getMonth() == 12 ? today.getYear() + 1 : today.getYear();
        // the last cell of the six rows always belongs to the next month
        tapCell(41);

        MCalendar selected = calendarView.getSelectedCalendar();
        assertEquals(nextYear, selected.getYear());
        assertEquals(nextMonth, selected.getMonth());
        assertEquals(nextMonth, calendarView.getCurrentMonthView().getMonth());
        assertEquals(selected, tapped.get(tapped.size() - 1));
    }
}
