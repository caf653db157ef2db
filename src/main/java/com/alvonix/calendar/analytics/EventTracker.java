package com.alvonix.calendar.analytics;

import com.belletro.weather.analytics.AnalyticsTracker;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics event: its id, its type (a TrackEvent type, or the page the clock names), and its
 * parameters. It is reported through AnalyticsTracker. The other versions of the program build
 * it under several names (create, newEvent, event, track, createEvent; put, param, addParam, add;
 * send, report, commit, submit), which all do the same here.
 */
public class EventTracker {
    private final String id;
    private final String type;
    private final Map<String, String> params = new LinkedHashMap<>();

    private EventTracker(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public static EventTracker create(String id, String type) {
        return new EventTracker(id, type);
    }

    public static EventTracker createEvent(String id, String type) {
        return create(id, type);
    }

    public static EventTracker newEvent(String id, String type) {
        return create(id, type);
    }

    public static EventTracker event(String id, String type) {
        return create(id, type);
    }

    public static EventTracker track(String id, String type) {
        return create(id, type);
    }

    public EventTracker put(String key, Object value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public EventTracker param(String key, Object value) {
        return put(key, value);
    }

    public EventTracker addParam(String key, Object value) {
        return put(key, value);
    }

    public EventTracker add(String key, Object value) {
        return put(key, value);
    }

    public void send() {
        AnalyticsTracker tracker = AnalyticsTracker.obtain(id, type);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            tracker.addProp(entry.getKey(), entry.getValue());
        }
        tracker.send();
    }

    public void report() {
        send();
    }

    public void commit() {
        send();
    }

    public void submit() {
        send();
    }
}
