/*
 * Wraps android.util.Log behind an on/off flag and a shared tag prefix. Each tracker class logs
 * under that prefix plus its own name, for example [T1]AgnesTracker_App after setTag("1").
 */
package com.letv.tracker2.log;

import android.util.Log;

public final class TrackerLog {

    private static boolean enabled = true;

    private static String tagPrefix = "[unknown]";

    /**
     * A null argument keeps the current prefix, which starts as [unknown].
     */
    public static void setTag(String tagPrefix) {
        if (null != tagPrefix) {
            TrackerLog.tagPrefix = "[T" + tagPrefix + "]";
        }
    }

    public static void logException(String trackerAppId, String errorDetail, String cmt, Throwable ex) {
        if (enabled) {
            Log.e(tagPrefix + trackerAppId, cmt, ex);
        }
    }

    public static void logError(String trackerAppId, String errorDetail, String cmt) {
        if (enabled) {
            Log.e(tagPrefix + trackerAppId, cmt);
        }
    }

    public static void  logInfo(String trackerAppId, String detail,String cmt){
    	if (enabled) {
            Log.i(tagPrefix + trackerAppId, cmt);
        }
    }
}
