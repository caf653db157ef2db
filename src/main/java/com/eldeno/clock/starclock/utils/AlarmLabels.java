package com.eldeno.clock.starclock.utils;

import android.content.Context;

import com.belletro.weather.App;
import com.eldeno.clock.starclock.R;
import com.eldeno.clock.starclock.models.Alarm;

import java.util.Calendar;

/** The texts of the clock's settings and alarms, and the values they share. */
public class AlarmLabels {
    /** How long ringtone search results are kept before the server is asked again. */
    public static final long CACHE_DURATION = 10 * 60 * 1000;

    public static String getToken() {
        return App.instance.getToken();
    }

    public static String snoozeLabel(Context context, int minutes) {
        return context.getString(R.string.alarm_snooze_minutes, minutes);
    }

    public static String getSnoozeText(Context context, int minutes) {
        return snoozeLabel(context, minutes);
    }

    public static String formatSnoozeInterval(Context context, int minutes) {
        return context.getString(R.string.alarm_snooze_toast, minutes);
    }

    /** 0 snooze, 1 stop the alarm, 2 do nothing. */
    public static String volumeButtonLabel(Context context, int action) {
        int[] labels = {R.string.volume_button_value_alarm_later, R.string.volume_button_value_shut_alarm,
                R.string.volume_button_value_do_nothing};
        return context.getString(labels[Math.max(0, Math.min(action, labels.length - 1))]);
    }

    /** The star ringtone store needs the network; without it the phone's ringtones are offered. */
    public static boolean useNormalRingtone(Context context) {
        return !NetworkUtils.isNetworkAvailable();
    }

    /** A shift alarm's note: its next working time, or null when it has none left. */
    public static String buildRemark(Alarm alarm, Context context, boolean withDate) {
        return getWorkAlarmLabel(alarm, context, withDate);
    }

    public static String getWorkAlarmLabel(Alarm alarm, Context context, boolean withDate) {
        if (alarm.getWorkAlarmContent() == null) {
            return null;
        }
        Calendar next = alarm.getAlarmTime(Calendar.getInstance());
        if (next.before(Calendar.getInstance())) {
            return null;
        }
        String time = String.format("%02d:%02d", next.get(Calendar.HOUR_OF_DAY), next.get(Calendar.MINUTE));
        if (withDate) {
            time = (next.get(Calendar.MONTH) + 1) + "/" + next.get(Calendar.DAY_OF_MONTH) + " " + time;
        }
        return context.getString(R.string.alarm_work_label, time);
    }
}
