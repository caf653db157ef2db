/*
 * Robolectric tests follow event reminders from registration in the AlarmManager shadow to what
 * AlarmReceiver does with the saved PendingIntent's intent. Depending on the event, that is a
 * notification, or the ringing screen plus a rescheduled alarm. Each event is saved before
 * AlarmRegister.register or AlarmSettings.setAlarm runs, so it has the id the alarm intent carries
 * under "ID". nextLunarBirthday converts a lunar birth date to solar through LunarDateFormatter,
 * registers a birthday at 9:00 on that day, then maps the next alarm back to a lunar date. This
 * lets the two leap-month tests compare lunar dates directly.
 */
package com.belletro.weather.module.event;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import android.media.MediaPlayer;
import android.os.Vibrator;

import com.alvonix.calendar.data.Event;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.remind.RemindAlarmWeaActivity;
import com.belletro.weather.util.AlarmSettings;
import com.belletro.weather.widget.picker.LunarDateFormatter;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** An event's reminder: registered in the AlarmManager (and cancelled with the event), and shown when the alarm reaches AlarmReceiver. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void aDailyScheduleRemindsByNotificationAtItsNextOccurrence() {
        Application app = RuntimeEnvironment.getApplication();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, -1);
        Event event = new Event().setTitle("Standup").setEventType(Event.EVENT_TYPE_SCHEDULE)
                .setStartTime(start.getTime()).setAlarmDefType(1).setRepeatType(1);
        event.setRemindWay(Event.REMIND_WAY_NOTIFICATION);
        event.save();

        AlarmRegister.register(app, event);

        // today's time has passed, so the alarm is set for tomorrow at the start time
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // A day added to the original start gives the exact expected millis, seconds and
        // milliseconds included. So registration keeps the start's full time and only moves the
        // date.
        start.add(Calendar.DATE, 1);
        assertEquals(start.getTimeInMillis(), alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // The default of 0 could never equal a saved id, so this check needs the "ID" extra to be
        // present.
        assertEquals(event.getId(), fired.getIntExtra("ID", 0));

        new AlarmReceiver().onReceive(app, fired);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the event's id, which is the id it must have been
        // posted under.
        Notification shown = shadowOf(notifications).getNotification(event.getId());
        assertNotNull(shown);
        assertEquals("Standup", shown.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aWeeklyScheduleSetToRingOpensTheRingingScreenAndIsSetForNextWeek() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer needs media info for a data source before it can prepare and play.
        // This gives every source a 1000 ms clip with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Event event = new Event().setTitle("Piano lesson").setEventType(Event.EVENT_TYPE_SCHEDULE)
                .setAlarmDefType(1).setRepeatType(2);
        event.setRemindWay(Event.REMIND_WAY_FULL_SCREEN);
        event.save();
        // it starts in a second
        Calendar start = Calendar.getInstance();
        start.add(Calendar.SECOND, 1);
        event.setStartTime(start.getTime());
        event.save();
        AlarmRegister.register(app, event);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The one-second lead is kept exactly, so the trigger is the start time itself and not a
        // later occurrence.
        assertEquals(start.getTimeInMillis(), alarm.triggerAtTime);

        // the alarm's time comes
        Thread.sleep(1200);
        new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());

        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals("com.belletro.weathercal.action.REMIND_ALARM", ring.getAction());
        start.add(Calendar.WEEK_OF_YEAR, 1);
        // After firing, the next scheduled alarm is exactly one week after the start, which is how
        // the weekly repeat continues.
        assertEquals(start.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);

        // the manifest sends the action to the ringing screen, which rings and vibrates until it is hidden
        assertEquals(RemindAlarmWeaActivity.class.getName(),
                app.getPackageManager().resolveActivity(ring, 0).activityInfo.name);
        // The implicit action intent is given an explicit class so buildActivity can create the
        // screen from it.
        ring.setClass(app, RemindAlarmWeaActivity.class);
        org.robolectric.android.controller.ActivityController<RemindAlarmWeaActivity> screen =
                Robolectric.buildActivity(RemindAlarmWeaActivity.class, ring).setup();
        // mediaPlayer is a private field of the screen, read by reflection to check that playback
        // has started.
        MediaPlayer player = ReflectionHelpers.getField(screen.get(), "mediaPlayer");
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(player.isPlaying());
        assertTrue(shadowOf(vibrator).isVibrating());
        // Pausing, without destroying the screen, is enough to stop both the sound and the
        // vibration.
        screen.pause();
        assertFalse(player.isPlaying());
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void aDeletedAnniversaryWithSeveralRemindersRingsNoMore() {
        Application app = RuntimeEnvironment.getApplication();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 1);
        Event event = new Event().setTitle("Wedding day").setEventType(Event.EVENT_TYPE_ANNIVERSARY)
                .setStartTime(start.getTime()).setAlarmDefType(1);
        // The multi-alarm string lists two entries, and setAlarm schedules one alarm for each,
        // hence the count of 2 below.
        event.setMultiAlarmStr("1,2");
        event.save();
        AlarmSettings.setAlarm(event);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());

        // Deleting through EventStore.deleteLocal cancels every alarm of the event, not only the
        // first.
        EventStore.deleteLocal(event);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /** The lunar date (month, day, 1 for a leap month) the next alarm of a lunar birthday born on that day rings on. */
    private static int[] nextLunarBirthday(int year, int month, int day, boolean leap) {
        Application app = RuntimeEnvironment.getApplication();
        int[] born = LunarDateFormatter.lunarToSolar(year, month, day, leap);
        Calendar start = Calendar.getInstance();
        // born holds solar year, 1-based month and day, so the month is shifted to Calendar's
        // 0-based months. The time of day is set to 9:00:00.
        start.set(born[0], born[1] - 1, born[2], 9, 0, 0);
        Event event = new Event().setTitle("Grandpa").setEventType(Event.EVENT_TYPE_BIRTHDAY)
                .setStartTime(start.getTime()).setAlarmDefType(1);
        event.setIsLunar(true);
        event.save();
        AlarmRegister.register(app, event);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.getNextScheduledAlarm().triggerAtTime);
        // The birth date lies in the past, so the next alarm must fall on a later birthday,
        // strictly after now.
        assertTrue(at.after(Calendar.getInstance()));
        // Indices 1 to 3 are kept, the month, day and leap flag the tests compare, and index 0 is
        // dropped.
        int[] lunar = LunarDateFormatter.solarToLunar(at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH));
        return Arrays.copyOfRange(lunar, 1, 4);
    }

    @Test
    public void aLunarBirthdayInALeapMonthRingsInAYearWithThatLeapMonth() {
        // 2025 has a leap 6th month, as some later years have
        assertArrayEquals(new int[]{6, 10, 1}, nextLunarBirthday(2025, 6, 10, true));
    }

    @Test
    public void aLunarBirthdayInALeapMonthNoLaterYearHasRingsInTheOrdinaryMonth() {
        // 2014's leap 9th month comes back in no year up to 2100
        assertArrayEquals(new int[]{9, 10, 0}, nextLunarBirthday(2014, 9, 10, true));
    }
}
