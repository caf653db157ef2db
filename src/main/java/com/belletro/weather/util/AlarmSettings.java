package com.belletro.weather.util;

import android.text.TextUtils;

import com.belletro.weather.App;
import com.belletro.weather.module.event.AlarmRegister;
import com.alvonix.calendar.data.Event;

import java.util.Calendar;

/**
 * The alarms of an event with several reminders: its multi-alarm string lists alarm types
 * ("1,3,5"), and each type gets its own alarm through AlarmRegister.
 */
public class AlarmSettings {

    /** Registers the next alarm of every type in the event's multi-alarm string. */
    public static void setAlarm(Event event) {
        int savedType = event.getAlarmDefType();
        for (int type : alarmTypes(event)) {
            event.setAlarmDefType(type);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(event.getStartTime());
            AlarmRegister.applyAlarmOffset(calendar, event);
            if (AlarmRegister.advanceUntilNow(calendar, event)) {
                AlarmRegister.setAlarm(App.instance, calendar, event);
            }
        }
        event.setAlarmDefType(savedType);
    }

    /** Cancels the alarm of every type in the event's multi-alarm string. */
    public static void removeAlarm(Event event) {
        int savedType = event.getAlarmDefType();
        for (int type : alarmTypes(event)) {
            event.setAlarmDefType(type);
            AlarmRegister.cancelAlarm(App.instance, event);
        }
        event.setAlarmDefType(savedType);
    }

    private static int[] alarmTypes(Event event) {
        String multiAlarmStr = event.getMultiAlarmStr();
        if (TextUtils.isEmpty(multiAlarmStr)) {
            return new int[0];
        }
        String[] parts = multiAlarmStr.split(",");
        int[] types = new int[parts.length];
        int n = 0;
        for (String part : parts) {
            try {
                types[n++] = Integer.parseInt(part.trim());
            } catch (NumberFormatException e) {
                n--;
            }
        }
        int[] result = new int[n];
        System.arraycopy(types, 0, result, 0, n);
        return result;
    }
}
