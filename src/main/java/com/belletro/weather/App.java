package com.belletro.weather;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.litepal.LitePal;

/**
 * The application: sets up at start what the code expects (LitePal, EventBus) and counts the
 * live and resumed activities, so a screen can tell whether it is the only one open.
 */
public class App extends Application {
    public static App instance;

    private static int activityCount;
    private static int resumedCount;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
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
}
