/*
 * Keeps the last known province, city and district in Prefs for one hour. Writes are accepted only
 * after the stored copy has expired, and reads return "" once it has.
 */
package com.belletro.weather.util;

import android.text.TextUtils;

public class LocationCache {

    public static void saveLocation(String province, String city, String district) {
        if (isLocationExpired()) {
            // A partial location is dropped and the old timestamp is kept.
            if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(district)) {
                return;
            }
            Prefs.put("location_province", province);
            Prefs.put("location_city", city);
            Prefs.put("location_district", district);
            Prefs.put("location_lastTime", System.currentTimeMillis());
        }
    }

    public static boolean isLocationExpired() {
        long lastUpdateTime = Prefs.getLong("location_lastTime", 0L);
        long now = System.currentTimeMillis();
        if (lastUpdateTime <= 0) return true;
        // A missing or zero stamp counts as expired. Otherwise a stamp of 1,000 is still fresh at
        // now = 3,601,000 and expired one millisecond later.
        return lastUpdateTime + 60 * 60 * 1000 < now;
    }

    public static String getProvince() {
        if (isLocationExpired()) return "";
        return Prefs.getString("location_province", "");
    }

    public static String getCity() {
        if (isLocationExpired()) return "";
        return Prefs.getString("location_city", "");
    }

    public static String getDistrict() {
        if (isLocationExpired()) return "";
        return Prefs.getString("location_district", "");
    }
}
