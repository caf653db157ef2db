package com.belletro.weather.util;

import com.google.gson.Gson;

/** JSON of beans, with one shared Gson. */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
