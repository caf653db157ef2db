package com.eldeno.clock.starclock.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/** Light or dark status bar icons. */
public class StatusBarUtils {
    public static void setStatusBarStyle(Activity activity, boolean darkIcons) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
