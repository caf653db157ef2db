/*
 * Covers the countdown list opened with index 2. It creates a countdown through the list's add
 * screen and checks the stored row. It then checks that the current list shows only the new
 * countdown while the past list shows one stored a week ago. During each test the IO scheduler is
 * swapped for a trampoline so store work finishes before the next line, and the main looper is
 * idled wherever results are posted back to it.
 */
package com.belletro.weather.module.remind.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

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

import java.util.Calendar;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Countdowns: one is created from the countdown list; a countdown whose day is over moves to the past list. */
@RunWith(RobolectricTestRunner.class)
public class CountdownJobsTest {

    @Before
    public void setUp() {
        // Runs work subscribed on the IO scheduler on the calling thread; the reset after each
        // test gives other tests the normal schedulers back.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Lays the list out first, since a RecyclerView that has not been laid out has no view
     * holders, then reads the name text of the row at the position.
     */
    private static String nameAt(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.remind_item_name)).getText().toString();
    }

    @Test
    public void aCountdownCreatedFromItsListIsListedUntilItsDayIsOver() {
        Calendar lastWeek = Calendar.getInstance();
        lastWeek.add(Calendar.DATE, -7);
        Event over = new Event();
        // Type 4, dated seven days back: the later assertions expect it only in the past list,
        // never in the current one.
        over.setTitle("Exam").setEventType(4).setStartTime(lastWeek.getTime());
        over.setEndTime(null);
        assertTrue(EventStore.saveEvent(over));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AlarmACActivity.launch(host, 2);
        Intent listIntent = shadowOf(host).getNextStartedActivity();
        AlarmACActivity countdowns = Robolectric.buildActivity(AlarmACActivity.class, listIntent).setup().get();
        shadowOf(countdowns).clickMenuItem(R.id.remind_right_icon);
        CreateACActivity create = Robolectric.buildActivity(CreateACActivity.class,
                shadowOf(countdowns).getNextStartedActivity()).setup().get();
        ((EventItemView) create.findViewById(R.id.remind_item_name)).setEditText("Holiday trip");
        shadowOf(create).clickMenuItem(R.id.remind_add_confirm);
        assertTrue(create.isFinishing());

        List<Event> trips = LitePal.where("title = ?", "Holiday trip").find(Event.class);
        assertEquals(1, trips.size());
        // Creating from the list opened with index 2 must store type 4, the same type as the past
        // countdown above.
        assertEquals(4, trips.get(0).getEventType());

        // A new list activity is built from the same intent so it loads the store after the save;
        // idling the main looper lets results posted there reach the adapter.
        countdowns = Robolectric.buildActivity(AlarmACActivity.class, listIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView current = countdowns.findViewById(R.id.remind_tab_recycler);
        // Only one row: the week-old countdown is left out of the current list.
        assertEquals(1, current.getAdapter().getItemCount());
        assertEquals("Holiday trip", nameAt(current, 0));

        countdowns.findViewById(R.id.remind_past_layout).performClick();
        PastEventListWeaActivity past = Robolectric.buildActivity(PastEventListWeaActivity.class,
                shadowOf(countdowns).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView passed = past.findViewById(R.id.remind_past_recycler);
        assertEquals(1, passed.getAdapter().getItemCount());
        assertEquals("Exam", nameAt(passed, 0));
    }
}
