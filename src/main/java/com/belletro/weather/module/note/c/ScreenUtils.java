/*
 * Keeps display metrics in static fields and derives a scale against a 1080-pixel design width;
 * updateMetrics must run first, because scale stays 0 until then.
 */
package com.belletro.weather.module.note.c;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * 屏幕分辨率适配，设计稿宽度为 1080
 */
public class ScreenUtils {


    private final static String TAG = ScreenUtils.class.getSimpleName();
    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    public static float scale;



    public static synchronized void updateMetrics(Context context) {
        if (context == null) {
            return;
        }

        Resources resources = context.getResources();
        if (resources == null || resources.getDisplayMetrics() == null) {
            return;
        }

        density = resources.getDisplayMetrics().density;
        screenWidth = resources.getDisplayMetrics().widthPixels;
        screenHeight = resources.getDisplayMetrics().heightPixels;

        // A 720-pixel-wide screen gives about 0.667; a null context or null metrics leave the
        // earlier values as they were.
        scale = (float) screenWidth / 1080;
    }


    public static float getScale() {
        return scale;
    }


    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     */
    public static int dpToPx(float dpValue) {
        // Uses the system display metrics, not the values stored by updateMetrics.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                Resources.getSystem().getDisplayMetrics());
    }


}
