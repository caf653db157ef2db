// Stand-in for AgentWeb's LogUtils (not served), written from its callers: logs to Logcat.
package com.just.agentweb;

import android.util.Log;

public class LogUtils {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
