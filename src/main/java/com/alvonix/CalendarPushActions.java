package com.alvonix;

import android.app.Activity;
import android.util.Log;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.util.Prefs;

/**
 * The calendar's side of the push channels: silent commands that clear cached server data and
 * the exposure of shown notifications. Registration and tag results of the push SDKs (plain
 * stand-ins here) are only logged.
 */
public class CalendarPushActions {
    private static final String TAG = "CalendarPush";

    /** The old home screen started; the push channels themselves are started by their SDKs. */
    public static void init(Activity activity) {
        Log.d(TAG, "init from " + activity.getClass().getSimpleName());
    }

    /**
     * clear_holiday: the holidays are fetched again at the next load; clear_splash: the cached
     * splash jump info is dropped; clear_traffic: the cached restriction data of the chosen city
     * is dropped.
     */
    public static void doCustomAction(String action) {
        Log.d(TAG, "doCustomAction " + action);
        if ("clear_holiday".equals(action)) {
            Prefs.remove("holiday_version");
        } else if ("clear_splash".equals(action)) {
            Prefs.remove("splash_cache_10701", "splash_info", "ad_limit_time");
        } else if ("clear_traffic".equals(action)) {
            Prefs.remove("traffic_restriction_" + Prefs.getString("traffic_city", ""));
        }
    }

    public static void expose(String source, String channel, String title) {
        AnalyticsTracker.obtain("PushExp", EventLabels.EventTypes.EXPOSE)
                .addProp("source", source)
                .addProp("channel", channel)
                .addProp("title", title == null ? "" : title)
                .send();
    }

    public static void onPushRegistered() {
        Log.d(TAG, "jpush registered");
    }

    public static void onMiPushRegistered() {
        Log.d(TAG, "mipush registered");
    }

    public static void onTagOperationFailed() {
        Log.d(TAG, "jpush tag operation failed");
    }
}
