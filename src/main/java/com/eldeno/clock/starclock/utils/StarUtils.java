package com.eldeno.clock.starclock.utils;

import com.eldeno.clock.starclock.alarms.StarAlarmInitializer;

/** What follows when the user's stars change elsewhere. */
public class StarUtils {
    /** The default alarms take the names of the new stars. */
    public static void onUserStarChanged() {
        StarAlarmInitializer.refreshDefaultAlarmNames();
    }
}
