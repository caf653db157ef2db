package com.belletro.weather.module.note.c;

import android.content.Context;
import android.content.res.Resources;

/**
 * Whether the device shows a navigation bar, and its height, from the system resources.
 */
public class NavBarUtil {

    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    /**
     * In pixels; 0 when the system names no height.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
