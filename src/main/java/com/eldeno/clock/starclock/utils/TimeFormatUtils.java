package com.eldeno.clock.starclock.utils;

import java.util.Locale;

/** Milliseconds as "mm:ss". */
public class TimeFormatUtils {
    public static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
