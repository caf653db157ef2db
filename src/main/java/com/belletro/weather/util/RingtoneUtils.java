/*
 * Looks up the sound for a RingtoneManager type and wraps a sound Uri in a playable Ringtone.
 */
package com.belletro.weather.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * System ringtones.
 */
public class RingtoneUtils {

    /** The current default sound of the type (RingtoneManager.TYPE_*). */
    public static Uri getDefaultUri(Context context, int type) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
        // When no sound is set, returns the settings Uri that follows that type's default.
        return uri != null ? uri : RingtoneManager.getDefaultUri(type);
    }

    public static Ringtone getRingtone(Context context, Uri uri) {
        return RingtoneManager.getRingtone(context, uri);
    }
}
