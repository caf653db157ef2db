package com.belletro.weather;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.belletro.weather.module.account.SessionManager;
import com.eldeno.clock.starclock.ui.TokenCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.litepal.LitePal;

/**
 * The application: sets up at start what the code expects (LitePal, EventBus) and counts the
 * live and resumed activities, so a screen can tell whether it is the only one open.
 */
public class App extends Application {
    public static App instance;

    private static int activityCount;
    private static int resumedCount;

    private boolean homeOpen;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
        try {
            EventBus.builder().addIndex(new EventBusSubscriberIndex()).installDefaultEventBus();
        } catch (EventBusException alreadyInstalled) {
            // The bus is made once a process; tests create the app again in the same one.
        }
        // the upgrade module checks the network, reads the version and keeps its prefs through it
        com.alvonix.upgrade.UpgradeManager.getInstance().setContext(this);
        // the note screens size stationery, images and pictures by the screen (1080 px design width)
        com.belletro.weather.module.note.c.ScreenUtils.updateMetrics(this);
        // the clock hears network changes while the app runs (a manifest receiver gets none since Android 7)
        registerReceiver(new com.eldeno.clock.starclock.network.NetworkStateReceiver(),
                new android.content.IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityCount++;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedCount++;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                resumedCount--;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityCount--;
            }
        });
    }

    /** More than one activity of this app is alive (false: back from this screen would leave the app). */
    public static boolean hasMultipleActivities() {
        return activityCount > 1;
    }

    public static boolean hasResumedActivity() {
        return resumedCount > 0;
    }

    /** No screen of the app is in front (the other versions ask before acting on a broadcast). */
    public static boolean isInBackground() {
        return resumedCount <= 0;
    }

    /** Another screen of the app lives under this one (the other versions' pages ask before leaving). */
    public static boolean isRunning() {
        return hasMultipleActivities();
    }

    /** The home screen lives under this page (the counters tell that another screen does). */
    public static boolean isMainActivityRunning() {
        return hasMultipleActivities();
    }

    /** The clock's session token: the calendar's own, as this is one app. */
    public String getToken() {
        return SessionManager.getToken();
    }

    /**
     * Hands the token to the clock (a null callback only asks for the binding). In one app the
     * calendar's session is at hand, so no service is bound.
     */
    public void bindCalendarService(TokenCallback callback) {
        if (callback != null) {
            callback.onToken(getToken());
        }
    }

    /** Nothing to release: bindCalendarService binds no service in one app. */
    public void unbindService() {
    }

    /** Whether the clock's alarm list is open. */
    public boolean isHomeOpen() {
        return homeOpen;
    }

    public void setHomeOpen(boolean homeOpen) {
        this.homeOpen = homeOpen;
    }
}
