/*
 * A WebView subclass with no added behavior; the two-argument constructor passes -1 as
 * defStyleAttr to the three-argument constructor.
 */
package com.belletro.weather.module.calendar.festival;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    public CustomWebView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
}
