package com.eldeno.clock.starclock.utils;

import android.text.TextUtils;

import com.eldeno.clock.starclock.models.Alarm;

/** The title an alarm is shown under: its note, else its time. */
public class AlarmTitles {
    public static String getTitle(Alarm alarm) {
        return TextUtils.isEmpty(alarm.getRemark()) ? alarm.getTime() : alarm.getRemark();
    }
}
