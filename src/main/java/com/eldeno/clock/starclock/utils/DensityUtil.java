package com.eldeno.clock.starclock.utils;

import android.util.DisplayMetrics;

import com.belletro.weather.App;

/** dp to pixels on this screen, and the screen's metrics. */
public class DensityUtil {
    public static int dp(int dp) {
        return dpToPx(dp);
    }

    public static int dp2px(int dp) {
        return dpToPx(dp);
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * App.instance.getResources().getDisplayMetrics().density);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return App.instance.getResources().getDisplayMetrics();
    }
}
