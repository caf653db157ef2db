/*
 * A shared tracker that records one analytics event at a time and reports it to both the agnes
 * tracker and the Umeng analytics SDK. Callers chain obtain(id, type), any number of addProp
 * calls, then send(); send reports to both backends and then clears the id, type and props. There
 * is only ever one instance, so those fields are shared by every caller, and each chain has to
 * reach send() before the next obtain.
 */
package com.belletro.weather.analytics;

import android.text.TextUtils;

import com.belletro.weather.util.AppUtil;
import com.letv.tracker2.agnes.App;
import com.letv.tracker2.agnes.Event;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * tracker for agnes and umeng.
 */
public class AnalyticsTracker {

    private static String TAG = AnalyticsTracker.class.getSimpleName();
    private static App app;
    private static String appName = "AIWeatherCalendar";
    private static com.letv.tracker2.agnes.a tracker;

    /**
     * Runs once, when InstanceHolder is first loaded, and fills the static tracker and app fields
     * that sendToAgnes later relies on.
     */
    private AnalyticsTracker() {
        tracker = com.letv.tracker2.agnes.a.GG();
        tracker.setContext(com.belletro.weather.App.instance);
        app = tracker.dd(appName);
        String appVersion = AppUtil.getAppVersion();
        // The version is set only when AppUtil returns a non-empty string; otherwise the app
        // object keeps its default version.
        if (!TextUtils.isEmpty(appVersion)) {
            app.getVersion().setVersion(appVersion);
        }
    }

    private static AnalyticsTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Rejects a null or empty id or type before touching the singleton, so an invalid call leaves
     * the previous chain's state unchanged.
     */
    public static AnalyticsTracker obtain(String id, String type) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            throw new IllegalArgumentException("id or type is null");
        }

        AnalyticsTracker tracker = getInstance();
        tracker.id = id;
        tracker.type = type;
        return tracker;
    }

    private String id;
    private String type;
    /**
     * The same map is reused across events; release() empties it after each send.
     */
    private Map<String, String> props = new HashMap<>();

    public AnalyticsTracker addProp(String key, String value) {
        props.put(key, value);
        return this;
    }

    public void send() {
        sendToAgnes();
        sendToUmeng();
        // Must run last, so both backends see the props before they are cleared.
        release();
    }

    private void sendToAgnes() {
        Event event = app.createWidget(id).createEvent(type);
        for (String key : props.keySet()) {
            event.addProp(key, props.get(key));
        }
        tracker.a(event);
    }

    public void sendToUmeng() {
        // With no props, Umeng gets the two-argument onEvent; otherwise the props map is passed
        // along with the id.
        if (!props.isEmpty()) {
            MobclickAgent.onEvent(com.belletro.weather.App.instance, id, props);
        } else {
            MobclickAgent.onEvent(com.belletro.weather.App.instance, id);
        }
    }

    private void release() {
        id = null;
        type = null;
        props.clear();
    }

    /**
     * Holder idiom: INSTANCE is built lazily, when getInstance first touches this class, and JVM
     * class initialisation builds it only once.
     */
    private static final class InstanceHolder {
        private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    }
}
