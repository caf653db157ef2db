/*
 * Walks the shared details screen through each kind of reminder. An event of a given type is
 * stored three days ahead, its list is opened, its first row starts the details screen, and the
 * editor reached from the details menu renames it. The two helpers hold that click path and the
 * edit round trip. The remaining tests cover an alarm list with one entry and an editor started
 * for an id with no event. IO work runs on the calling thread in each test, and the main looper is
 * idled after every step that posts results back.
 */
package com.belletro.weather.module.remind.details;

import static com.belletro.weathercal.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvonix.calendar.data.Event;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.remind.ac.AlarmACActivity;
import com.belletro.weather.module.remind.edit.RemindEditWeaActivity;
import com.belletro.weather.module.remind.schedule.RemindScheduleActivity;
import com.belletro.weather.module.remind.todo.RemindTodoWeaActivity;
import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weathercal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** An event opened from its list shows its details; the editor renames it and the details show the new name; delete removes it. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailsJobsTest {

    /**
     * A plain activity used only to start screens from; the setup rebuilds it for every test.
     */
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
     * Stores an event of the given type starting three days from now, so it counts as current and
     * appears in its list rather than in the past one; the test fails if saving fails.
     */
    private static Event event(String title, int type) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 3);
        Event event = new Event();
        event.setTitle(title).setEventType(type).setStartTime(start.getTime());
        event.setEndTime(null);
        assertTrue(EventStore.saveEvent(event));
        return event;
    }

    /** Clicks the first row of the list, and opens the details screen the row starts. */
    private static ActivityController<WeaAlarmDetailsActivity> openFirstRow(Activity list, int listId) {
        // Idles first so the list has received its loaded rows before the layout and the click.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(listId);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The details intent is taken from the list's own shadow, because the row click starts it
        // from that activity.
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(WeaAlarmDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Returns the controller rather than the activity, so callers can later pause and resume
        // the details screen.
        return Robolectric.buildActivity(WeaAlarmDetailsActivity.class, details).setup();
    }

    /** Renames the event in the editor the details' edit item opens; the details show the new name when resumed. */
    private static void rename(ActivityController<WeaAlarmDetailsActivity> details, int nameId, String newName) {
        WeaAlarmDetailsActivity screen = details.get();
        shadowOf(screen).clickMenuItem(R.id.remind_details_edit);
        Intent editIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(RemindEditWeaActivity.class.getName(), editIntent.getComponent().getClassName());
        RemindEditWeaActivity edit = Robolectric.buildActivity(RemindEditWeaActivity.class, editIntent).setup().get();
        // Lets the editor's posted work run so its fields are filled before the new name is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EventItemView) edit.findViewById(nameId)).setEditText(newName);
        shadowOf(edit).clickMenuItem(R.id.remind_add_confirm);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.isFinishing());

        // The new name is looked for only after a pause and resume, so the details screen is
        // checked through its resume path.
        details.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(withText(screen.findViewById(R.id.content), newName));
    }

    @Test
    public void aScheduleShowsItsDetailsIsEditedAndDeleted() {
        Event dentist = event("Dentist", 0);
        RemindScheduleActivity.start(host);
        RemindScheduleActivity list = Robolectric.buildActivity(RemindScheduleActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ActivityController<WeaAlarmDetailsActivity> details = openFirstRow(list, R.id.remind_schedule_recycler);
        WeaAlarmDetailsActivity screen = details.get();
        // The toolbar title names the kind of list the event came from, here the schedule string.
        assertEquals(screen.getString(R.string.schedule), ((android.support.v7.widget.Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        assertNotNull(withText(screen.findViewById(R.id.content), "Dentist"));

        rename(details, R.id.remind_item_title, "Dentist at nine");
        assertEquals("Dentist at nine", EventStore.findEventById(dentist.getId()).getTitle());

        shadowOf(screen).clickMenuItem(R.id.remind_details_delete);
        // Confirms the delete by clicking the OK button, found by its text in the latest dialog,
        // which the delete item opened.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.ok)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // After the delete, findEventById returns null for the old id.
        assertNull(EventStore.findEventById(dentist.getId()));
    }

    @Test
    public void todosAnniversariesAndCountdownsOpenTheirDetailsAndEditors() {
        Event todo = event("Water plants", 1);
        RemindTodoWeaActivity.start(host);
        RemindTodoWeaActivity todos = Robolectric.buildActivity(RemindTodoWeaActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ActivityController<WeaAlarmDetailsActivity> details = openFirstRow(todos, R.id.remind_todo_recycler);
        assertTrue(details.get().getFragmentManager().findFragmentById(R.id.content) instanceof TodoDetailsFragment);
        rename(details, R.id.remind_item_name, "Water all plants");
        assertEquals("Water all plants", EventStore.findEventById(todo.getId()).getTitle());

        // The types pair with the list indices that launch receives: 3 - 2 gives index 1 and 4 - 2
        // gives index 2, the same indices the remind tab passes for these two lists.
        int[] types = {3, 4};
        // The fragment class expected in the details screen for the type at the same position.
        Class<?>[] fragments = {WeaAnniDetailsFragment.class, CountdownDetailsWeaFragment.class};
        for (int i = 0; i < types.length; i++) {
            // Each pass stores a new event and opens a fresh list for its own index; that list's
            // first row is expected to be this event.
            Event event = event("Day " + types[i], types[i]);
            AlarmACActivity.launch(host, types[i] - 2);
            AlarmACActivity list = Robolectric.buildActivity(AlarmACActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            details = openFirstRow(list, R.id.remind_tab_recycler);
            assertEquals(fragments[i], details.get().getFragmentManager().findFragmentById(R.id.content).getClass());
            rename(details, R.id.remind_item_name, "Renamed " + types[i]);
            assertEquals("Renamed " + types[i], EventStore.findEventById(event.getId()).getTitle());
        }
    }

    @Test
    public void aSingleAlarmOfAnAlarmListShowsItsLabelInTheDetailsAndTheEditor() {
        // The label the details and the editor must show for the one stored alarm: entry 2 of the
        // alarm_key array, matching the alarm list string "2" set below.
        String label = host.getResources().getStringArray(R.array.alarm_key)[2];
        // a schedule, an anniversary and a countdown whose alarm list holds one alarm, as the cloud may give it
        for (int type : new int[]{0, 3, 4}) {
            Calendar start = Calendar.getInstance();
            start.add(Calendar.DATE, 3);
            Event event = new Event();
            // Each type stores its own event with alarm default type -2 and the one-entry alarm
            // list; the failure messages name the type that broke.
            event.setTitle("Day " + type).setEventType(type).setStartTime(start.getTime()).setAlarmDefType(-2);
            event.setEndTime(null);
            event.setMultiAlarmStr("2");
            assertTrue(EventStore.saveEvent(event));
            // Starts the details screen directly by event id instead of through a list.
            WeaAlarmDetailsActivity.start(host, event.getId());
            WeaAlarmDetailsActivity details = Robolectric.buildActivity(WeaAlarmDetailsActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull("details of type " + type, withText(details.findViewById(R.id.content), label));

            shadowOf(details).clickMenuItem(R.id.remind_details_edit);
            RemindEditWeaActivity edit = Robolectric.buildActivity(RemindEditWeaActivity.class,
                    shadowOf(details).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull("editor of type " + type, withText(edit.findViewById(R.id.content), label));
        }
    }

    @Test
    public void theEditorOfAMissingEventClosesWithoutSaving() {
        // 9999 is an id that no test stores, so the editor opens with no event behind it.
        RemindEditWeaActivity.start(host, 9999);
        RemindEditWeaActivity edit = Robolectric.buildActivity(RemindEditWeaActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Confirm and back must both run without throwing, and the screen must end up finishing.
        shadowOf(edit).clickMenuItem(R.id.remind_add_confirm);
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
    }
}
