/*
 * A ScrollView that lets mostly horizontal drags pass instead of intercepting them, and forwards
 * scroll and overscroll callbacks to one optional ScrollListener. On each move it compares how far
 * the touch moved along x and along y since the previous event. It asks the ScrollView whether to
 * intercept only when the vertical distance is larger. The last position is kept in fields across
 * events, so the down event must set it before moves are compared.
 */
package com.eldeno.clock.starclock.widget.ringtone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that leaves mostly horizontal moves to its parent, for use in a ViewPager.
 */
public class CustomScrollView extends ScrollView {
    private float lastX = 0;
    private float lastY = 0;
    private ScrollListener scrollListener;

    public CustomScrollView(Context context) {
        this(context, null);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean yScrollFlag = false;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastX = ev.getX();                                              //NOTE:get the x of the point down
            lastY = ev.getY();                                              //NOTE:get the y of the point down
            // Down is always passed to ScrollView so the ScrollView records its own start state
            // for the gesture.
            yScrollFlag = super.onInterceptTouchEvent(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            float x = ev.getX();
            float y = ev.getY();
            // The distances are measured per event, not from the down point, because lastX and
            // lastY are updated on every move. Example: a move of 6 px across and 2 px down
            // returns false, so this view does not claim the gesture. Equal distances also return
            // false.
            float gapX = Math.abs(x - lastX);
            float gapY = Math.abs(y - lastY);
            lastX = x;
            lastY = y;

            if (gapX < gapY) {                                              //NOTE: filter scroll system
                yScrollFlag = super.onInterceptTouchEvent(ev);
            } else {
                yScrollFlag = false;
            }
            break;
        default:
            yScrollFlag = super.onInterceptTouchEvent(ev);
            break;
        }
        return yScrollFlag;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, the scroll change is handled by ScrollView alone.
        if (null != scrollListener) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (null != scrollListener) {
            scrollListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    /**
     * Only one listener is held, and each call replaces the previous one.
     */
    public void setOnScrollChangedListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
