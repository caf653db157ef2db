/*
 * Builds the daily-test reminder settings rows and keeps an exact AlarmManager broadcast to
 * DailySurveyReceiver in step with the stored on/off flag and "H:m" time. The reminder time comes
 * from Prefs; an empty value means 19:00. It is turned into the next future timestamp, today if
 * still ahead, otherwise the day after. Toggling or saving cancels any existing alarm before
 * setting a new one, so at most one alarm for this intent is pending.
 */
package com.belletro.weather.module.daily.presenter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.daily.DailySurveySettingActivity;
import com.belletro.weather.module.event.DailySurveyReceiver;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.widget.row.SettingItem;
import com.belletro.weathercal.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DailySurveySettingPresenter extends BasePresenter<DailySurveySettingActivity> {
    /**
     * The switch row is always first. The time row is added only while reminders are on, and it is
     * also handed to the view as the selected item so later updateValue and removeItem calls have
     * a target.
     */
    public List<SettingItem> buildSettingRows() {
        List<SettingItem> items = new ArrayList<>();
        boolean isRemindOn = SettingPrefs.isShowDailyTest();
        items.add(new SettingItem(getView().getString(R.string.daily_test_remind),
                getView().getString(R.string.daily_test_setting_content), 1, isRemindOn, 17));
        if (isRemindOn) {
            long time = parseRemindTime(Prefs.getString("show_daily_test_time", ""));
            SettingItem item = new SettingItem(getView().getString(R.string.daily_test_time),
                    1, formatTime(time), 18, 5);
            items.add(item);
            getView().setSelectedItem(item);
        }
        return items;
    }

    /**
     * For example, with "7:30" stored and the clock at 08:00, today's 07:30 has passed, so the
     * timestamp for offset 1 at 07:30 is returned. An empty string falls back to 19:00.
     */
    private long parseRemindTime(String time) {
        int hour;
        int min;
        if (time.isEmpty()) {
            hour = 19;
            min = 0;
        } else {
            // A stored value without a colon throws ArrayIndexOutOfBoundsException, and
            // non-numeric parts throw NumberFormatException.
            String[] part = time.split(":");
            hour = Integer.parseInt(part[0]);
            min = Integer.parseInt(part[1]);
        }

        long current = DateUtil.getTimeAfterDays(0, hour, min, 0);
        // Uses >=, so a time equal to now moves to the next day. computeTriggerTime uses >, so
        // there the same instant stays on today.
        if (System.currentTimeMillis() >= current) {
            return DateUtil.getTimeAfterDays(1, hour, min, 0);
        } else {
            return current;
        }
    }

    public String formatTime(long time) {
        // -1 is a sentinel meaning "no time". It is replaced by the next 19:00, using the same
        // today-or-tomorrow rule.
        if (time == -1L) {
            long now = System.currentTimeMillis();
            time = DateUtil.getTimeAfterDays(0, 19, 0, 0);
            if (now > time) {
                time = DateUtil.getTimeAfterDays(1, 19, 0, 0);
            }
        }
        // Only hour and minute are shown, zero-padded. The stored "7:5" is parsed to 7 and 5 and
        // displayed as "07:05".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(time);
    }

    /**
     * Flips and persists the flag first, then schedules the alarm and adds the time row when
     * turning on, or cancels the alarm and removes the row when turning off.
     */
    public void toggleRemind() {
        boolean remind = !SettingPrefs.isShowDailyTest();
        SettingPrefs.setShowDailyTest(remind);
        if (remind) {
            long time = parseRemindTime(Prefs.getString("show_daily_test_time", ""));
            scheduleAlarm(time);
            SettingItem item = new SettingItem(getView().getString(R.string.daily_test_time),
                    1, formatTime(time), 18, 5);
            getView().addItem(item);
        } else {
            cancelAlarm();
            getView().removeItem();
        }
    }

    /**
     * The time is saved even when reminders are off, so it applies the next time they are turned
     * on. The alarm is rescheduled only when they are on.
     */
    public void saveRemindTime(int hour, int min) {
        boolean isRemind = SettingPrefs.isShowDailyTest();
        // Stored without zero-padding, for example "7:5". parseRemindTime reads it back with
        // Integer.parseInt, which accepts this form.
        SettingPrefs.setShowDailyTestTime(hour + ":" + min);
        long time = computeTriggerTime(hour, min);
        if (isRemind) {
            scheduleAlarm(time);
        }
        getView().updateValue(formatTime(time));
    }

    /**
     * Cancelling first replaces any pending alarm rather than stacking a second one.
     */
    public void scheduleAlarm(long time) {
        cancelAlarm();
        setAlarm(time);
    }

    private void setAlarm(long time) {
        PendingIntent pendingIntent = buildAlarmIntent();
        AlarmManager am = (AlarmManager) getView().getSystemService(Context.ALARM_SERVICE);
        // From API 23 setExactAndAllowWhileIdle is used so the alarm can fire in Doze. On API 19
        // to 22 setExact is used, because plain set() may be delivered late from KitKat on. Older
        // versions use set().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    private void cancelAlarm() {
        PendingIntent pendingIntent = buildAlarmIntent();
        AlarmManager am = (AlarmManager) getView().getSystemService(Context.ALARM_SERVICE);
        // Cancels both the PendingIntent token and the AlarmManager entry. buildAlarmIntent yields
        // a matching intent, so this also removes an alarm set by an earlier call.
        pendingIntent.cancel();
        am.cancel(pendingIntent);
    }

    private PendingIntent buildAlarmIntent() {
        Intent intent = new Intent(getView(), DailySurveyReceiver.class);
        // Request code 0, flags 0 and an intent addressed only by component make every call
        // describe the same broadcast, which cancelAlarm relies on.
        return PendingIntent.getBroadcast(getView(), 0, intent, 0);
    }

    /**
     * Works like parseRemindTime, but takes its input from the picker and only rolls to the next
     * day when now is strictly later.
     */
    private long computeTriggerTime(int hour, int min) {
        long time = DateUtil.getTimeAfterDays(0, hour, min, 0);
        if (System.currentTimeMillis() > time) {
            return DateUtil.getTimeAfterDays(1, hour, min, 0);
        } else {
            return time;
        }
    }
}
