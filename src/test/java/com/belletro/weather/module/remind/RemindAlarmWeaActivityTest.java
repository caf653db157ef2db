/*
 * Drives the reminder ringing screen as an alarm delivery would: an event is stored, the activity
 * is started with its id, and the test checks the shown text and the alarm that the delay button
 * schedules. Media playback gets fake media info and a ringtone is saved first, so the screen has
 * a sound to load.
 */
package com.belletro.weather.module.remind;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alvonix.calendar.data.Event;
import com.alvonix.calendar.module.remind.ringtone.AlarmRingtone;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weathercal.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;

/** The ringing reminder: it names the event, and "later" rings it again ten minutes on. */
@RunWith(RobolectricTestRunner.class)
public class RemindAlarmWeaActivityTest {

    @Before
    public void setUp() {
        // Robolectric's media player needs info for each data source it is given; this gives any
        // source a 1000 ms length and no preparation delay, so the ringtone can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Context app = RuntimeEnvironment.getApplication();
        // Stores a ringtone that points at a raw resource inside this app's package, so the screen
        // finds a playable sound in the settings.
        SettingPrefs.saveRingtone(new AlarmRingtone("little star",
                "android.resource://" + app.getPackageName() + "/raw/little_star", true));
    }

    @Test
    public void theRingingScreenNamesTheEventAndRingsAgainLater() {
        Event event = new Event();
        event.setTitle("Standup").setEventType(0).setStartTime(Calendar.getInstance().getTime());
        event.setEndTime(null);
        assertTrue(EventStore.saveEvent(event));

        // As AlarmReceiver starts it when the event's alarm fires.
        Intent ring = new Intent("com.belletro.weathercal.action.REMIND_ALARM");
        ring.setClass(RuntimeEnvironment.getApplication(), RemindAlarmWeaActivity.class);
        // The screen finds the event to show through this id, which exists only because saveEvent
        // succeeded above.
        ring.putExtra("eventId", event.getId());
        RemindAlarmWeaActivity screen = Robolectric.buildActivity(RemindAlarmWeaActivity.class, ring).setup().get();
        String shown = ((TextView) screen.findViewById(R.id.remind_item_time)).getText().toString();
        assertTrue(shown, shown.startsWith("Standup"));

        AlarmManager alarms = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
        // Read before the click, so any alarm set during the click lies after this instant.
        long clicked = System.currentTimeMillis();
        screen.findViewById(R.id.remind_item_delay).performClick();

        assertTrue(screen.isFinishing());
        boolean ringsAgain = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Integer division to whole minutes: a trigger 600,000 ms after the click gives 10,
            // 659,999 ms still gives 10, and 599,500 ms gives 9, so a clock read up to a minute
            // earlier or later still matches.
            long minutes = (alarm.triggerAtTime - clicked) / 60000;
            ringsAgain |= minutes >= 9 && minutes <= 10;
        }
        assertTrue(ringsAgain);
    }
}
