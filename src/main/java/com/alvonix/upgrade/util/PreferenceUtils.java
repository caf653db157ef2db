/*
 * Reads and writes string, int and long values in a private SharedPreferences file named
 * upgrade_prefs. Each call fetches the file by name, and reads return the given default when the
 * key is absent. Writes go through apply, so they are committed in the background and report no
 * failure.
 */
package com.alvonix.upgrade.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The upgrade module's own small key/value store (notify state of the offered version).
 */
public class PreferenceUtils {
    private static final String NAME = "upgrade_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once, so a get right after it sees the new value
        // even before the disk write ends.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
