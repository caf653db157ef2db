/*
 * Only logs a debug line tagged "ShortCut" when the broadcast arrives; the intent and its extras
 * are never read.
 */
package com.belletro.weather.module.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belletro.weather.util.LogUtil;

public class ShortCutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.debugWithTag("ShortCut", "add shortcut success");
    }
}
