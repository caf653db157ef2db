/*
 * A ViewPager whose swiping can be switched off with setPagingEnabled. While disabled, both touch
 * hooks return false without calling the base class, so the pager neither pages nor intercepts
 * touches meant for its children.
 */
package com.belletro.weather.module.calendar.weather.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class WeatherViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public WeatherViewPager(Context context) {
        super(context);
    }

    public WeatherViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An IllegalArgumentException from the base handler is printed, and the event is reported
        // as unhandled instead of propagating.
        try {
            if (pagingEnabled) {
                return super.onTouchEvent(event);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            if (pagingEnabled) {
                return super.onInterceptTouchEvent(event);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }
}
