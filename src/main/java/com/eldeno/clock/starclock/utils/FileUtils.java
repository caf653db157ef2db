package com.eldeno.clock.starclock.utils;

import android.content.Context;
import android.media.AudioManager;

import com.belletro.weather.App;
import com.eldeno.clock.starclock.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/** Files, the alarm volume and the "rings in ..." texts of the clock. */
public class FileUtils {
    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
            return true;
        } catch (Exception e) {
            Logger.e("FileUtils", "copy " + from + " to " + to + " failed: " + e);
            return false;
        }
    }

    /** Writes all that is left of in to out. */
    public static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }

    public static int getMaxVolume() {
        AudioManager audio = (AudioManager) App.instance.getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamMaxVolume(AudioManager.STREAM_ALARM);
    }

    /** "Rings in D days H hours M minutes" from now until the given time. */
    public static String formatTimeLeft(long alarmTime) {
        long minutes = Math.max(0, (alarmTime - System.currentTimeMillis() + 59_999) / 60_000);
        long days = minutes / (24 * 60);
        long hours = minutes / 60 % 24;
        return App.instance.getString(R.string.alarm_time_left, days, hours, minutes % 60);
    }

    public static String getRemainingTimeText(long alarmTime) {
        return formatTimeLeft(alarmTime);
    }
}
