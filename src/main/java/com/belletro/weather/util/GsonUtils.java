package com.belletro.weather.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** JSON of beans, with one shared Gson; dates in the form the app's servers read and send (ApiServiceFactory). */
public class GsonUtils {
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static String toString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
