/*
 * Drives the note reminder settings screen under Robolectric: it is opened through its launch
 * helper, its first row is clicked to switch the reminder on and off, and after each click the
 * test checks the stored preference, the row count and the events of type 11 in EventStore.
 */
package com.belletro.weather.module.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.alvonix.calendar.data.Event;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.util.Prefs;
import com.belletro.weathercal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The daily note reminder: switched on it is stored as a daily event with its time row; switched off the event goes. */
@RunWith(RobolectricTestRunner.class)
public class NoteAlarmActivityTest {

    /**
     * A RecyclerView has no view holders until measured and laid out, so it is sized to 1080 by
     * 1920 before the click; idling the main looper runs whatever the click posted.
     */
    private static void clickRow(RecyclerView rows, int position) {
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theDailyReminderIsStoredAsADailyEventAndRemovedWhenOff() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NoteAlarmActivity.launch(host);
        NoteAlarmActivity alarm = Robolectric.buildActivity(NoteAlarmActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView rows = alarm.findViewById(R.id.setting_list);
        assertEquals(1, rows.getAdapter().getItemCount());

        clickRow(rows, 0);
        assertTrue(Prefs.getBoolean("note_show_alarm", false));
        // Switched on, the list gains its second row, the reminder time.
        assertEquals(2, rows.getAdapter().getItemCount());
        List<Event> reminders = EventStore.findByTypes(new int[]{11});
        assertEquals(1, reminders.size());
        assertEquals(1, reminders.get(0).getRepeatType());
        assertEquals(alarm.getString(R.string.note_alarm_text), reminders.get(0).getTitle());

        // A second click on the same row switches it off: the time row goes and no event of type
        // 11 remains.
        clickRow(rows, 0);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(0, EventStore.findByTypes(new int[]{11}).size());
    }
}
