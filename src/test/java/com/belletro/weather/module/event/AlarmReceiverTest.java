package com.belletro.weather.module.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alvonix.calendar.data.Event;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** An event's reminder: registered in the AlarmManager, and shown when the alarm reaches AlarmReceiver. */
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

        AlarmRegister.register2(app, event);

        // today's time has passed, so the alarm is set for tomorrow at the start time
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        start.add(Calendar.DATE, 1);
        assertEquals(start.getTimeInMillis(), alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(event.getId(), fired.getIntExtra("ID", 0));

        new AlarmReceiver().onReceive(app, fired);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(event.getId());
        assertNotNull(shown);
        assertEquals("Standup", shown.extras.getString(Notification.EXTRA_TITLE));
    }
}
