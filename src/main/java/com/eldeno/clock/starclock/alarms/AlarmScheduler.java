package com.eldeno.clock.starclock.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.eldeno.clock.starclock.models.Alarm;
import com.eldeno.clock.starclock.ui.KeyguardAlertActivity;

import java.util.Calendar;

/**
 * Puts the clock's alarms into the AlarmManager: the ringing screen opens at the alarm's next time or
 * after a snooze, and a ringing alarm nobody answers is shut down after a minute.
 */
public class AlarmScheduler {
    private static final long NO_ACTION_DELAY = 60 * 1000;
    private static final int SNOOZE_REQUEST = 1 << 20;
    private static final int NO_ACTION_REQUEST = 2 << 20;

    public static void schedule(Context context, Alarm alarm) {
        set(context, alarm.getAlarmTime(Calendar.getInstance()).getTimeInMillis(), ringing(context, alarm, 1, alarm.getId()));
    }

    public static void scheduleAlarm(Context context, Alarm alarm) {
        schedule(context, alarm);
    }

    public static void cancelAlarm(Context context, Alarm alarm) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(ringing(context, alarm, 1, alarm.getId()));
        manager.cancel(ringing(context, alarm, 1, SNOOZE_REQUEST + alarm.getId()));
        manager.cancel(noAction(context, alarm));
    }

    /** The alarm was answered: pending snoozes and shut-downs go, and a repeating or medical alarm is set for its next time, which it stores (a medical alarm's dose). */
    public static void dismissAlarm(Context context, Alarm alarm) {
        cancelAlarm(context, alarm);
        int dayOfWeek = alarm.getDay_of_week();
        if (alarm.isEnable() && (alarm.getType() == 3 || dayOfWeek != Alarm.ONCE && dayOfWeek != Alarm.ON_DATE)) {
            schedule(context, alarm);
            alarm.save();
        }
    }

    /** Rings again after the given minutes; count is how many times it has rung unanswered. */
    public static void scheduleSnooze(Context context, Alarm alarm, int count, int minutes) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(noAction(context, alarm));
        set(context, System.currentTimeMillis() + minutes * 60 * 1000L, ringing(context, alarm, count, SNOOZE_REQUEST + alarm.getId()));
    }

    public static void registerNoActionAlarm(Context context, Alarm alarm) {
        set(context, System.currentTimeMillis() + NO_ACTION_DELAY, noAction(context, alarm));
    }

    private static void set(Context context, long time, PendingIntent operation) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, operation);
    }

    private static PendingIntent ringing(Context context, Alarm alarm, int count, int requestCode) {
        Intent intent = new Intent(context, KeyguardAlertActivity.class)
                .putExtra("alarm_id", alarm.getId())
                .putExtra("alarm_no_action_count", count)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static PendingIntent noAction(Context context, Alarm alarm) {
        Intent intent = new Intent(KeyguardAlertActivity.SHUT_DOWN_ACTION)
                .setPackage(context.getPackageName())
                .putExtra("alarm_id", alarm.getId());
        return PendingIntent.getBroadcast(context, NO_ACTION_REQUEST + alarm.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
