package com.eldeno.clock.starclock.ui.ringtone;

import com.belletro.weather.util.Prefs;

/**
 * The ringtone picked for the alarm being edited: its id and when it was picked (kept in Prefs), an
 * online ringtone's JSON, whether the list of saved ringtones changed, and the picker's play position.
 */
public class RingtoneSettings {
    private static final RingtoneSettings INSTANCE = new RingtoneSettings();

    public long lastRingtoneTime;
    public int playPosition;

    public static RingtoneSettings getInstance() {
        return INSTANCE;
    }

    /** Picks the ringtone (-1: none yet) at the given time. */
    public static void update(long ringtoneId, long time) {
        Prefs.put("clock_ringtone_id", ringtoneId);
        Prefs.put("clock_ringtone_time", time);
        INSTANCE.lastRingtoneTime = time;
    }

    public static void setRingtone(long ringtoneId, long time) {
        update(ringtoneId, time);
    }

    public static void setAlarmRingtone(long ringtoneId, long time) {
        update(ringtoneId, time);
    }

    public static void saveOnlineRingtone(String ringtoneJson, long time) {
        Prefs.put("clock_online_ringtone", ringtoneJson);
        Prefs.put("clock_ringtone_time", time);
    }

    public static void setRingtoneListChanged(boolean changed) {
        Prefs.put("clock_ringtone_list_changed", changed);
    }
}
