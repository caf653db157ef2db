package com.eldeno.clock.starclock.utils;

/**
 * The ringtone chosen in the media list: the current and the previous choice (uri and type: 0 the
 * system default, 1 a star media ringtone). defaultSettings is set while the list may change them.
 */
public class RingtoneSettings {
    public static Object defaultSettings;
    public static String currentRingtone;
    public static String lastRingtone;
    public static int ringtoneType;
    public static int lastRingtoneType;
}
