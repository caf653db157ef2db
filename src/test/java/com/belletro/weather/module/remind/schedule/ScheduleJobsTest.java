package com.belletro.weather.module.remind.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;

import com.alvonix.calendar.data.Event;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.remind.past.PastEventListWeaActivity;
import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weathercal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Schedules: one is added on the add screen; the list shows the current ones and the past list the rest. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {

    private Activity host;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static Event schedule(String title, int daysFromNow) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, daysFromNow);
        Event event = new Event();
        event.setTitle(title);
        event.setEventType(0);
        event.setStartTime(start.getTime());
        event.setEndTime(null);
        return event;
    }

    private static String titleAt(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        android.widget.TextView name = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.remind_item_name_text);
        return name.getText().toString();
    }

    @Test
    public void aScheduleAddedOnTheAddScreenIsStored() {
        Calendar day = Calendar.getInstance();
        day.set(2030, Calendar.MARCH, 4, 9, 20);
        AddScheduleActivity.launch8(host, day);
        Intent intent = shadowOf(host).getNextStartedActivity();
        AddScheduleActivity add = Robolectric.buildActivity(AddScheduleActivity.class, intent).setup().get();

        ((EventItemView) add.findViewById(R.id.remind_item_title)).setEditText("Dentist");
        shadowOf(add).clickMenuItem(R.id.remind_add_confirm);
        shadowOf(Looper.getMainLooper()).idle();

        List<Event> stored = LitePal.findAll(Event.class);
        assertEquals(1, stored.size());
        Event event = stored.get(0);
        assertEquals("Dentist", event.getTitle());
        assertEquals(0, event.getEventType());
        Calendar start = Calendar.getInstance();
        start.setTime(event.getStartTime());
        // The start is cut to the whole hour and moved one hour on: 09:20 gives 10:00.
        assertEquals(10, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, start.get(Calendar.MINUTE));
        assertTrue(add.isFinishing());
    }

    @Test
    public void theListShowsCurrentSchedulesAndThePastListTheOthers() {
        assertTrue(EventStore.saveEvent(schedule("Tomorrow's meeting", 1)));
        assertTrue(EventStore.saveEvent(schedule("Last week's lunch", -7)));

        RemindScheduleActivity.start(host);
        RemindScheduleActivity list = Robolectric.buildActivity(RemindScheduleActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView current = list.findViewById(R.id.remind_schedule_recycler);
        assertEquals(1, current.getAdapter().getItemCount());
        assertEquals("Tomorrow's meeting", titleAt(current, 0));

        list.findViewById(R.id.remind_schedule_past_layout).performClick();
        PastEventListWeaActivity past = Robolectric.buildActivity(PastEventListWeaActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView over = past.findViewById(R.id.remind_past_recycler);
        assertEquals(1, over.getAdapter().getItemCount());
        assertEquals("Last week's lunch", titleAt(over, 0));
    }

    @Test
    public void anotherAppsInsertGoesToTheSystemCalendarAndAnEmptyTitleIsRefused() {
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.DATE, 2);
        // the usual insert: the events' uri, whose type the calendar provider gives as a list of events
        Intent insert = new Intent(Intent.ACTION_INSERT)
                .setDataAndType(CalendarContract.Events.CONTENT_URI, "vnd.android.cursor.dir/event")
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, begin.getTimeInMillis() + 3600000L)
                .putExtra(CalendarContract.Events.DESCRIPTION, "bring the slides");
        assertEquals(AddScheduleActivity.class.getName(),
                host.getPackageManager().resolveActivity(insert, 0).activityInfo.name);
        insert.setClass(host, AddScheduleActivity.class);
        // the phone's calendar provider holds the app's local calendar
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(java.util.Arrays.asList(CalendarContract.Calendars._ID));
        calendars.setResults(new Object[][]{{3}});
        shadowOf(host.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        AddScheduleActivity add = Robolectric.buildActivity(AddScheduleActivity.class, insert).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(add).clickMenuItem(R.id.remind_add_confirm);
        assertEquals(add.getString(R.string.unable_create_blank_schedule), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        ((EventItemView) add.findViewById(R.id.remind_item_title)).setEditText("Review");
        shadowOf(add).clickMenuItem(R.id.remind_add_confirm);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.isFinishing());
        ContentValues written = null;
        for (ShadowContentResolver.InsertStatement statement
                : shadowOf(add.getContentResolver()).getInsertStatements()) {
            if (CalendarContract.Events.CONTENT_URI.equals(statement.getUri())) {
                written = statement.getContentValues();
            }
        }
        assertEquals("Review", written.getAsString(CalendarContract.Events.TITLE));
        assertEquals(3, (int) written.getAsInteger(CalendarContract.Events.CALENDAR_ID));
        assertEquals("bring the slides", written.getAsString(CalendarContract.Events.DESCRIPTION));
        assertEquals(begin.getTimeInMillis() / 60000, written.getAsLong(CalendarContract.Events.DTSTART) / 60000);
        assertEquals(0, LitePal.count(Event.class));
    }
}
