package com.eldeno.clock.starclock.utils;

import android.media.RingtoneManager;
import android.net.Uri;

import com.belletro.weather.App;
import com.eldeno.clock.starclock.R;
import com.eldeno.clock.starclock.models.RingtoneMedia;
import com.google.gson.Gson;

import org.litepal.LitePal;

/** The default ringtone row, and JSON of the clock's objects. */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    /** The stored default ringtone (the system's alarm sound), made on first use. */
    public static RingtoneMedia getDefaultRingtone() {
        String name = App.instance.getString(R.string.clock_ring_default_name);
        RingtoneMedia ringtone = LitePal.where("name = ?", name).findFirst(RingtoneMedia.class);
        if (ringtone == null) {
            ringtone = new RingtoneMedia();
            ringtone.setName(name);
            ringtone.setUri(getDefaultRingtoneUri().toString());
            ringtone.setSourceType(RingtoneMedia.SOURCE_TYPE_LOCAL);
            ringtone.save();
        }
        return ringtone;
    }

    public static Uri getDefaultRingtoneUri() {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        return uri != null ? uri : Uri.parse("android.resource://" + App.instance.getPackageName() + "/" + R.raw.twinkle_twinkle_little_star);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
