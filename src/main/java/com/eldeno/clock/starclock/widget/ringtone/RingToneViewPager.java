package com.eldeno.clock.starclock.widget.ringtone;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eldeno.clock.starclock.utils.Logger;

/**
 * Custom ViewPager for ringtone.
 */
public class RingToneViewPager extends ViewPager {

    private int childId;//child's id which can trigger onInterceptTouchEvent

    public RingToneViewPager(@NonNull Context context) {
        super(context);
    }

    public RingToneViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a positive id is checked; 0, the default, disables the filter.
        if (childId > 0) {
            View view = findViewById(childId);
            if (view != null) {
                Rect rect = new Rect();
                // The hit rect is in the child's parent coordinates, while the event, shifted by the
                // pager's scroll, is in pager content coordinates. The test therefore matches as
                // intended only for a direct child of the pager.
                view.getHitRect(rect);

                if (rect.contains((int) ev.getX() + getScrollX(), (int) ev.getY() + getScrollY())) {
                    //filter the child ,if the motion point land on the child
                    Logger.i("", "intercept return false");
                    // The pager never intercepts a gesture starting on that child, so the child
                    // keeps the whole gesture.
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }
}
