package com.belletro.weather.util;

import android.util.Log;

public class LogUtil {

    /**
     * Never changed in this class, so both debug and error output reach logcat, under tag
     * "APPAlvonixCalendar" by default.
     */
    private static boolean DEBUG = true;

    public static void debug(String msg) {
        debugWithTag("APPAlvonixCalendar", msg);
    }

    public static void debugWithTag(String tag, String msg) {
        logIfEnabled(DEBUG, tag, msg);
    }

    public static void logIfEnabled(boolean debug, String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void error(String msg) {
        errorWithTag("APPAlvonixCalendar", msg);
    }

    public static void errorWithTag(String tag, String msg) {
        logErrorIfEnabled(DEBUG, tag, msg);
    }

    public static void logErrorIfEnabled(boolean debug, String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }
}
