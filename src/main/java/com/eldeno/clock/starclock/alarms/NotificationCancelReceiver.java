package com.eldeno.clock.starclock.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;

import com.eldeno.clock.starclock.models.Alarm;

import org.litepal.LitePal;

/**
 * The cancel action of a snoozed alarm's notification (com.eldeno.starclock.NOTIFICATION_CANCEL, extra
 * alarm_id): the snooze is called off, a repeating alarm keeps its next time, and the notification goes.
 */
public class NotificationCancelReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int alarmId = intent.getIntExtra("alarm_id", 0);
        NotificationManagerCompat.from(context).cancel(alarmId);
        Alarm alarm = LitePal.find(Alarm.class, alarmId);
        if (alarm != null) {
            AlarmScheduler.dismissAlarm(context, alarm);
        }
    }
}
