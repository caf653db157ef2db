// Stand-in for the LeUI PullToRefreshBase, written from its subclass: a layout holding one scrolling view that the
// subclass makes, which is pulled past its ends with a damped bounce (see OverscrollHelper) and springs back on release.
package com.letv.shared.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase extends LinearLayout {
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /** The scrolling view made by createRefreshableView. */
    protected View mRefreshableView;
    /** A layout to inflate the scrolling view from, or -1 to build it in code. */
    protected int mRefreshableViewLayout = -1;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public View getRefreshableView() {
        return mRefreshableView;
    }

    /** Children given to this layout (e.g. from XML) go into the scrolling view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup && child != mRefreshableView) {
            ((ViewGroup) mRefreshableView).addView(child, params);
        } else {
            super.addView(child, index, params);
        }
    }

    /** Moves the scrolling view by the pull distance (positive: pulled from the start). */
    void setPullOffset(float offset) {
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            mRefreshableView.setTranslationX(offset);
        } else {
            mRefreshableView.setTranslationY(offset);
        }
    }

    float getPullOffset() {
        return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL
                ? mRefreshableView.getTranslationX() : mRefreshableView.getTranslationY();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getPullOffset() != 0) {
            mRefreshableView.animate().translationX(0).translationY(0).setDuration(200).start();
        }
        return super.dispatchTouchEvent(ev);
    }
}
