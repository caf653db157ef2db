/*
 * Covers schedules end to end: adding one on the add screen, how its start time is stored, the
 * current and past lists, and insert intents from other apps. Those inserts are saved in the
 * phone's calendar provider rather than in the app's store, and then appear in the week view. Each
 * test gets a fresh host and runs IO work on the calling thread, and main-looper idles follow
 * every action whose result is posted back. Events built by the helper are stored only when a test
 * passes them to saveEvent.
 */
package com.belletro.weather.module.remind.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;

import com.alvonix.calendar.data.Event;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.calendar.week.WeekPresenter;
import com.belletro.weather.module.calendar.week.WeekViewEvent;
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

    /**
     * Builds an unsaved schedule of type 0 that starts the given number of days from now and has
     * no end; a negative count gives a past schedule.
     */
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

    /**
     * Lays the list out so view holders exist, then reads the row's name text view.
     */
    private static String titleAt(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        android.widget.TextView name = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.remind_item_name_text);
        return name.getText().toString();
    }

    @Test
    public void aScheduleAddedOnTheAddScreenIsStored() {
        Calendar day = Calendar.getInstance();
        // Calendar.set leaves seconds and milliseconds at their current values; the assertions
        // look only at the hour and minute.
        day.set(2030, Calendar.MARCH, 4, 9, 20);
        AddScheduleActivity.launch(host, day);
        Intent intent = shadowOf(host).getNextStartedActivity();
        AddScheduleActivity add = Robolectric.buildActivity(AddScheduleActivity.class, intent).setup().get();

        ((EventItemView) add.findViewById(R.id.remind_item_title)).setEditText("Dentist");
        shadowOf(add).clickMenuItem(R.id.remind_add_confirm);
        // Runs anything the confirm posted to the main looper before the store is read.
        shadowOf(Looper.getMainLooper()).idle();

        List<Event> stored = LitePal.findAll(Event.class);
        // Exactly one row: the stored schedule is this one and nothing else was saved.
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
    public void aStartTurnedFromThe31stToA30DayMonthIsStoredOnThatMonthsFirst() {
        Calendar day = Calendar.getInstance();
        // The 31st does not exist in April, the month the wheel change below moves to.
        day.set(2030, Calendar.JANUARY, 31, 9, 20);
        AddScheduleActivity.launch(host, day);
        AddScheduleActivity add = Robolectric.buildActivity(AddScheduleActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        EventItemView time = add.findViewById(R.id.remind_item_time);
        time.getChildAt(0).performClick(); // the row opens the wheel
        ((com.belletro.weather.widget.picker.WheelView) time.findViewById(R.id.le_month)).setCurrentItem(3); // April
        ((EventItemView) add.findViewById(R.id.remind_item_title)).setEditText("Dentist");
        shadowOf(add).clickMenuItem(R.id.remind_add_confirm);
        shadowOf(Looper.getMainLooper()).idle();

        Calendar start = Calendar.getInstance();
        start.setTime(LitePal.findAll(Event.class).get(0).getStartTime());
        assertEquals(Calendar.APRIL, start.get(Calendar.MONTH));
        // The expected start is April 1: the day is not clamped to April 30 and does not roll over
        // into May.
        assertEquals(1, start.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void theListShowsCurrentSchedulesAndThePastListTheOthers() {
        // One schedule a day ahead and one a week back, so each list should hold exactly one.
        assertTrue(EventStore.saveEvent(schedule("Tomorrow's meeting", 1)));
        assertTrue(EventStore.saveEvent(schedule("Last week's lunch", -7)));

        RemindScheduleActivity.start(host);
        RemindScheduleActivity list = Robolectric.buildActivity(RemindScheduleActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView current = list.findViewById(R.id.remind_schedule_recycler);
        assertEquals(1, current.getAdapter().getItemCount());
        assertEquals("Tomorrow's meeting", titleAt(current, 0));

        // The past entry on the list screen starts the past list activity, which is built from
        // that intent.
        list.findViewById(R.id.remind_schedule_past_layout).performClick();
        PastEventListWeaActivity past = Robolectric.buildActivity(PastEventListWeaActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView over = past.findViewById(R.id.remind_past_recycler);
        assertEquals(1, over.getAdapter().getItemCount());
        assertEquals("Last week's lunch", titleAt(over, 0));
    }

    @Test
    public void anotherAppsInsertIsSavedInThePhonesCalendarAndShowsInTheWeekView() {
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.DATE, 2);
        // the usual insert: the events' uri, no type
        Intent insert = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, begin.getTimeInMillis() + 3600000L)
                .putExtra(CalendarContract.Events.DESCRIPTION, "bring the slides");
        // a phone resolves it with the type its uri has there
        Intent resolved = new Intent(insert).setDataAndType(insert.getData(), insert.resolveType(host));
        // Resolving with the MIME type the content resolver reports for the events URI checks that
        // the manifest routes such an insert to AddScheduleActivity; the test itself then launches
        // the activity by class.
        assertEquals(AddScheduleActivity.class.getName(),
                host.getPackageManager().resolveActivity(resolved, 0).activityInfo.name);
        insert.setClass(host, AddScheduleActivity.class);
        AddScheduleActivity add = Robolectric.buildActivity(AddScheduleActivity.class, insert).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(add).clickMenuItem(R.id.remind_add_confirm);
        // With no title, the first confirm is refused with a toast and the screen stays open.
        assertEquals(add.getString(R.string.unable_create_blank_schedule), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        ((EventItemView) add.findViewById(R.id.remind_item_title)).setEditText("Dentist check-up");
        shadowOf(add).clickMenuItem(R.id.remind_add_confirm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(add.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // Nothing is written to the app's own LitePal table: the event goes to the phone's
        // calendar provider and is read back below.
        assertEquals(0, LitePal.count(Event.class));

        // the week view of its day shows it, with its description
        shadowOf(add.getApplication()).grantPermissions(android.Manifest.permission.READ_CALENDAR);
        List<WeekViewEvent> shown = new java.util.ArrayList<>();
        WeekPresenter week = new WeekPresenter();
        // The presenter hands the loaded week events to this callback, which collects them into
        // shown.
        week.attach(shown::addAll);
        // The argument is a month count of year * 12 + zero-based month; for March 2030 that is
        // 2030 * 12 + 2 = 24362.
        week.load(begin.get(Calendar.YEAR) * 12 + begin.get(Calendar.MONTH));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown.size());
        assertEquals("Dentist check-up", shown.get(0).getName());
        assertEquals("bring the slides", shown.get(0).getEvent().getDescription());
        // Compared in whole minutes, so any sub-minute difference between the inserted begin and
        // the stored start is ignored.
        assertEquals(begin.getTimeInMillis() / 60000, shown.get(0).getStartTime().getTimeInMillis() / 60000);
    }

    @Test
    public void anotherAppsAllDayInsertWithoutAnEndIsSavedAsAllDay() {
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.DATE, 3);
        // no end-time extra: the end row (the start) is the end
        Intent insert = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                .setClass(host, AddScheduleActivity.class)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin.getTimeInMillis())
                .putExtra(CalendarContract.Events.TITLE, "Harvest fair")
                .putExtra(CalendarContract.Events.ALL_DAY, true);
        AddScheduleActivity add = Robolectric.buildActivity(AddScheduleActivity.class, insert).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The title comes from the intent, so this first confirm saves at once.
        shadowOf(add).clickMenuItem(R.id.remind_add_confirm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(add.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // Reads the provider's events back; try-with-resources closes the cursor.
        try (Cursor row = add.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.ALL_DAY}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Harvest fair", row.getString(0));
            // The provider stores the all-day flag as an integer, 1 for true.
            assertEquals(1, row.getInt(1));
        }
    }
}
