package com.belletro.weather.util;

import android.view.View;

/**
 * View helpers.
 */
public class ViewUtils {

    /** Height the view wants when measured without limits. */
    public static int measureHeight(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }
}
