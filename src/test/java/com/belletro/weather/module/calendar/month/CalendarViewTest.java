package com.belletro.weather.module.calendar.month;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.belletro.weather.module.WeatherActivity;
import com.belletro.weather.module.setting.NamedValue;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weathercal.OpenScreens;
import com.belletro.weathercal.R;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The month view of the calendar tab: a tap on a day of the next month turns the page to that
 * month, and a new first day of the week keeps the selected day (the year view is tested from the
 * tab's title menu in WeatherFragmentTest).
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {
    private WeatherActivity activity;
    private CalendarView calendarView;

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Before
    public void showCalendar() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = screens.open(Robolectric.buildActivity(WeatherActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        calendarView = (CalendarView) activity.findViewById(R.id.calendar_view);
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
        assertEquals(String.format("%d.%02d", nextYear, nextMonth),
                ((TextView) activity.findViewById(R.id.title_solar)).getText().toString());
    }

    @Test
    public void aNewFirstDayOfTheWeekKeepsTheSelectedDay() {
        tapCell(41);
        // a day in the middle of the month now shown
        tapCell(20);
        MCalendar picked = calendarView.getSelectedCalendar();
        SettingPrefs.setWeekStart(Calendar.MONDAY);
        EventBus.getDefault().post(new NamedValue<>("week_start"));
        shadowOf(Looper.getMainLooper()).idle();

        MCalendar selected = calendarView.getSelectedCalendar();
        assertEquals(Calendar.MONDAY, calendarView.getWeekStart());
        assertEquals(picked.getYear(), selected.getYear());
        assertEquals(picked.getMonth(), selected.getMonth());
        assertEquals(picked.getDay(), selected.getDay());
    }
}
