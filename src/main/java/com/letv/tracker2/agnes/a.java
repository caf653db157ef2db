package com.letv.tracker2.agnes;

import android.content.Context;

import com.letv.tracker2.log.TrackerLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The tracker itself (its name as the app's code calls it): one instance, the apps it tracks by
 * id, and the report of an event. A stand-in for the Le tracker service: a reported event is
 * built into its message and logged; nothing leaves the device.
 */
public final class a {
    private static final a INSTANCE = new a();

    private final Map<String, App> apps = new HashMap<String, App>();
    private Context context;

    private a() {
    }

    public static a GG() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** The app tracked under this id, made on first use. */
    public synchronized App dd(String appId) {
        App app = apps.get(appId);
        if (app == null) {
            app = new App(appId);
            apps.put(appId, app);
        }
        return app;
    }

    /** Reports the event: builds its message and logs it. */
    public void a(Event event) {
        Object msg = event.bldMsg();
        TrackerLog.logInfo(event.getAppId(), "", "event " + event.getId() + (msg == null ? " (not built)" : " built"));
    }
}
