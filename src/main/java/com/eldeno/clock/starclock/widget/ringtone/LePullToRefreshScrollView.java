/*
 * Provides a vertical pull-to-refresh wrapper whose content is a CustomScrollView, either built in
 * code or inflated from a layout given to the base class. The base class calls isReadyForPullStart
 * and isReadyForPullEnd to learn whether the content is at its top or bottom edge. On API 9 and
 * above, the inner view passes each overscroll to OverscrollHelper so pulling past an edge can
 * drive the refresh.
 */
package com.eldeno.clock.starclock.widget.ringtone;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.eldeno.clock.starclock.R;
import com.letv.shared.widget.pulltorefresh.OverscrollHelper;
import com.letv.shared.widget.pulltorefresh.PullToRefreshBase;

/**
 * Pull to refresh scrollview.
 */
public class LePullToRefreshScrollView extends PullToRefreshBase {
    public LePullToRefreshScrollView(Context context) {
        super(context);
    }

    public LePullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected CustomScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return createScrollView(context, attrs);
    }

    protected CustomScrollView createScrollView(Context context, AttributeSet attrs) {
        CustomScrollView scrollView;
        // A value of -1 means no custom layout was given, so a view is created here and assigned a
        // fixed id.
        if (mRefreshableViewLayout == -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                scrollView = new OverscrollScrollView(context, attrs);
                scrollView.setId(R.id.scrollView);
            } else {
                scrollView = new CustomScrollView(context, attrs);
                scrollView.setId(R.id.scrollView);
            }
        } else {
            ViewGroup inflatedView = (ViewGroup) LayoutInflater.from(context).inflate(mRefreshableViewLayout, null);

            // A custom layout must inflate to a ScrollView, otherwise
            // UnsupportedOperationException is thrown. The result is then cast to
            // CustomScrollView.
            if (!(inflatedView instanceof ScrollView)) {
                throw new UnsupportedOperationException("Refreshable View is not a ScrollView");
            }

            scrollView = (CustomScrollView) inflatedView;
        }
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // The content is ready for a pull from the top only when it is scrolled to exactly 0.
        return ((CustomScrollView) mRefreshableView).getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View scrollViewChild = ((CustomScrollView) mRefreshableView).getChildAt(0);
        if (null != scrollViewChild) {
            // Ready once the scroll reaches the child's height minus this wrapper's height.
            // Example: with a 1500 px child in a 1000 px wrapper, it is ready from scrollY 500.
            // With no child it is never ready.
            return ((CustomScrollView) mRefreshableView).getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }
        return false;
    }


    @TargetApi(9)
    final class OverscrollScrollView extends CustomScrollView {

        public OverscrollScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // The default overscroll runs first and its result is returned unchanged. The helper
            // call only adds the pull behaviour on top.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            OverscrollHelper.overScrollBy(LePullToRefreshScrollView.this, deltaX, scrollX, deltaY, scrollY, getScrollRange(), isTouchEvent);

            return returnValue;
        }

        private int getScrollRange() {
            int scrollRange = 0;
                if (getChildCount() > 0) {
                    View child = getChildAt(0);
                    // Vertical padding is taken out of the visible height. Example: a 1200 px
                    // child in a 1000 px view with 20 and 30 px padding gives 1200 - 950 = 250. A
                    // child shorter than the space gives 0.
                    scrollRange = Math.max(0, child.getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop()));
            }
            return scrollRange;
        }
    }
}
