/*
 * Keeps the voice list as Gson JSON under one Prefs key and reads it back; before any save the
 * read returns null, so callers must handle a null list.
 */
package com.eldeno.clock.starclock.iflytech.voice;

import com.belletro.weather.util.Prefs;
import com.eldeno.clock.starclock.iflytech.model.VoicePeople;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The speech voices last loaded from the server, kept for the next visit. */
public class VoicePeopleCache {
    private static final String KEY = "clock_voice_people";

    public static List<VoicePeople> getCachedVoicePeople() {
        String json = Prefs.getString(KEY, null);
        // The anonymous TypeToken keeps the generic element type, so Gson builds VoicePeople
        // objects rather than maps.
        return json == null ? null : new Gson().<List<VoicePeople>>fromJson(json, new TypeToken<List<VoicePeople>>() {
        }.getType());
    }

    public static void saveVoicePeople(List<VoicePeople> people) {
        Prefs.put(KEY, new Gson().toJson(people));
    }
}
