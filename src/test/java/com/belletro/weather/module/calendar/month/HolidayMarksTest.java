/*
 * Checks that the calendar tab's month view marks the days a holiday service reply lists. Before
 * each test, the cached marked days are cleared from the CalendarDataManager singleton by
 * reflection. A handler is then registered on the ServerRule that returns three entries in the
 * current month: day 10 with icon 1, day 20 with icon 2 and day 25 with icon 3. The test opens
 * WeatherActivity and polls the current month view until day 10 carries a scheme. It then expects
 * rest text on the 10th, work text on the 20th, nothing on the 15th and the festival name on the
 * 25th's lunar line.
 */
package com.belletro.weather.module.calendar.month;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.belletro.weather.module.calendar.CalendarDataManager;
import com.belletro.weather.module.WeatherActivity;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.OpenScreens;
import com.belletro.weathercal.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * The calendar tab marks the rest and work days the holiday service sends on the month, and shows
 * its festivals under their days.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayMarksTest {
    @Rule
    public final ServerRule server = new ServerRule();
    /**
     * Read once when the test object is built; every entry takes its year and month from it, so
     * the marked days fall in the month the view opens on.
     */
    private final Calendar today = Calendar.getInstance();

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private static JsonObject holiday(String name, Calendar month, int day, int icon) {
        JsonObject holiday = new JsonObject();
        holiday.addProperty("name", name);
        // Calendar.MONTH counts from zero, hence the + 1. Month index 2 with day 5 formats as
        // year-03-05, and %02d pads both parts to two digits.
        holiday.addProperty("markTime", String.format("%d-%02d-%02d", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, day));
        holiday.addProperty("icon", icon);
        return holiday;
    }

    @Before
    public void startServer() throws Exception {
        // the marked days an earlier test of this JVM loaded stay in the app's cache: start without them
        Field days = CalendarDataManager.class.getDeclaredField("calendarDays");
        // Lets the reflective write through whatever access the field declares; the singleton's
        // field is set to null so the app loads days afresh from the registered handler.
        days.setAccessible(true);
        days.set(CalendarDataManager.getInstance(), null);
        // The handler ignores the request and builds the same three-entry list on every call.
        server.register("/api/v2/calendar/holiday", (request, s) -> {
            JsonArray list = new JsonArray();
            list.add(holiday("假期", today, 10, 1));
            list.add(holiday("调休", today, 20, 2));
            list.add(holiday("灯会", today, 25, 3));
            return list;
        });
    }

    /**
     * Adjacent-month cells can share a day number with the shown month, so only current-month
     * cells count. Returns null when no cell matches, which would make the assertions below throw.
     */
    private static MCalendar cell(MonthView view, int day) {
        for (MCalendar cell : view.mCalendars) {
            if (cell.isCurrentMonth() && cell.getDay() == day) {
                return cell;
            }
        }
        return null;
    }

    @Test
    public void restAndWorkDaysAreMarkedAndFestivalsNamed() throws Exception {
        // Granted before the activity is built, so its launch runs with this permission held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        WeatherActivity activity = screens.open(Robolectric.buildActivity(WeatherActivity.class));
        CalendarView calendarView = (CalendarView) activity.findViewById(R.id.calendar_view);
        MonthView month = calendarView.getCurrentMonthView();
        // Polls at most 150 times with 20 ms sleeps, about 3 seconds. Idling the main looper each
        // round runs whatever was posted to it, so a reply handed back to the main thread reaches
        // the cells. On timeout the loop just ends and the assertions fail.
        for (int i = 0; i < 150 && cell(month, 10).getScheme() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(activity.getString(R.string.rest), cell(month, 10).getScheme());
        assertEquals(activity.getString(R.string.work), cell(month, 20).getScheme());
        // Day 15 is not in the reply, so its cell keeps no scheme.
        assertNull(cell(month, 15).getScheme());
        // The icon-3 entry gets no rest or work scheme here; its name replaces the cell's lunar
        // text instead.
        assertEquals("灯会", cell(month, 25).getLunar());
    }
}
