/*
 * Keeps the app's settings in one private SharedPreferences file. Every call reaches the file
 * through App.instance, so App.instance must be set before the first call. Each write goes through
 * apply(), which updates the in-memory values at once and saves to disk in the background.
 * putObject and getObject work as a pair: the stored string starts with the class name, and
 * getObject loads that class by name to parse the JSON that follows it.
 */
package com.belletro.weather.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belletro.weather.App;
import com.google.gson.Gson;

/**
 * The app's key/value store (SharedPreferences). Objects are kept as their class name and Gson JSON,
 * so getObject gives back an instance of the class that was put.
 */
public class Prefs {
    /**
     * Name of the preferences file; values already saved under another name are not seen here.
     */
    private static final String NAME = "weather_prefs";
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs() {
        return App.instance.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    /**
     * Each put opens its own editor and applies it on its own, so several puts in a row give one
     * apply each.
     */
    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public static void putLong(String key, long value) {
        put(key, value);
    }

    /** Stores the object as "class name\nJSON"; null removes the key. */
    public static void putObject(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        // The first newline always ends the class name, even if the JSON holds newlines. Example:
        // an object of class a.B with field x=1 is stored as "a.B", a newline, then {"x":1}.
        put(key, value.getClass().getName() + "\n" + GSON.toJson(value));
    }

    /** The object put under this key, or null when there is none or it can't be read back. */
    public static Object getObject(String key) {
        String stored = getString(key, null);
        if (stored == null) {
            return null;
        }
        // A value stored with put(String) usually has no newline, so it reads back as null here.
        int newline = stored.indexOf('\n');
        if (newline < 0) {
            return null;
        }
        try {
            // Class.forName throws for a class name that no longer loads, and Gson throws on JSON
            // that doesn't fit the class; both cases return null.
            return GSON.fromJson(stored.substring(newline + 1), Class.forName(stored.substring(0, newline)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * All removals share one editor and one apply.
     */
    public static void remove(String... keys) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
