/*
 * Converts dp and sp values to whole pixels using the display metrics of App.instance. Results are
 * truncated, so 1.5dp at density 3.0 gives 4.5 and returns 4.
 */
package com.belletro.weather.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.belletro.weather.App;

public class DisplayUtil {

    public static int dipToPx(float dip) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dip,
                getDisplayMetrics());
    }

    /**
     * Same conversion as dipToPx.
     */
    public static int dip2px(float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getDisplayMetrics());
    }

    /**
     * The sp conversion also applies the user's font scale, so the result grows with the system
     * text size.
     */
    public static int spToPx(float sp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                sp,
                getDisplayMetrics());
    }

    public static DisplayMetrics getDisplayMetrics() {
        return App.instance.getResources().getDisplayMetrics();
    }
}
