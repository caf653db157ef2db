/*
 * Reports how far the app bar above a scrolling child has collapsed, and whether a finished nested
 * scroll moved the child up or down by at least 100 pixels. onStartNestedScroll records the
 * child's top, onStopNestedScroll measures against it, and onDependentViewChanged turns the app
 * bar offset into a progress value; all three results go to the optional ScrollListener.
 */
package com.belletro.weather.module.calendar.almanac;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class AlmanacHeaderBehavior extends AppBarLayout.ScrollingViewBehavior {

    /**
     * Child's top when the current nested scroll began; it is meaningful only after
     * onStartNestedScroll has run.
     */
    private int startTop;
    private ScrollListener listener;

    public AlmanacHeaderBehavior() {
    }

    public AlmanacHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        boolean result = super.onDependentViewChanged(parent, child, dependency);
        final AppBarLayout appBar = (AppBarLayout) dependency;
        int totalScrollRange = appBar.getTotalScrollRange();

        int collapsedOffset = appBar.getHeight() - totalScrollRange;
        // Example: height 600 and scroll range 400 give a collapsed offset of 200, so an offset of
        // 600 yields 1 and an offset of 200 yields 0. A zero range makes this float division give
        // infinity or NaN rather than throw.
        float progress = (getTopAndBottomOffset() - collapsedOffset) * 1f / totalScrollRange;
        if (listener != null) {
            listener.onProgress(progress);
        }
        return result;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        startTop = child.getTop();
        // Only gestures whose axes include vertical are accepted.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
        if (listener != null) {
            int dt = startTop - child.getTop();
            // Moves under 100 pixels report nothing. Example: top 500 to 350 gives dt 150 and
            // onScrollUp, while 500 to 560 gives -60 and no call.
            if (Math.abs(dt) >= 100) {
                if (dt > 0) {
                    listener.onScrollUp();
                } else {
                    listener.onScrollDown();
                }
            }
        }
    }

    public interface ScrollListener {
        void onProgress(float progress);

        void onScrollUp();

        void onScrollDown();
    }

}
