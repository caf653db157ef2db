// Stand-in for the LeUI LeListView, written from its callers: a ListView whose rows can be dragged to a new place
// (press on the right end of a row, the grip, and move), reporting the move to a DragSortListener.
package com.letv.shared.widget.LeListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class LeListView extends ListView {
    private boolean dragEnabled;
    private boolean swipeEnabled;
    private int mode;
    private DragSortHelper.DragSortListener dragSortListener;
    private int dragFrom = INVALID_POSITION;
    private int dragTo = INVALID_POSITION;
    private View dragView;
    private float downY;

    public LeListView(Context context) {
        super(context);
    }

    public LeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLeListViewMode(int mode) {
        this.mode = mode;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Swipe-to-delete is not offered; the flag is kept. */
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setDragSortListener(DragSortHelper.DragSortListener listener) {
        dragSortListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragEnabled && ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragView == null) {
            if (dragEnabled && ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag(ev)) {
                return true;
            }
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragView.setTranslationY(ev.getY() - downY);
                int over = rowAt(ev.getY());
                if (over != INVALID_POSITION && over != dragTo) {
                    dragTo = over;
                    if (dragSortListener != null) {
                        dragSortListener.drag(dragFrom, dragTo);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragView.setTranslationY(0);
                dragView = null;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dragSortListener != null
                        && dragFrom != INVALID_POSITION && dragTo != INVALID_POSITION) {
                    dragSortListener.drop(dragFrom, dragTo);
                }
                dragFrom = dragTo = INVALID_POSITION;
                return true;
            default:
                return true;
        }
    }

    /** Starts a drag when the press is on the right fifth of an adapter row. */
    private boolean startDrag(MotionEvent ev) {
        if (ev.getX() < getWidth() * 0.8f) {
            return false;
        }
        int row = rowAt(ev.getY());
        if (row == INVALID_POSITION) {
            return false;
        }
        dragFrom = dragTo = row;
        dragView = getChildAt(row + getHeaderViewsCount() - getFirstVisiblePosition());
        downY = ev.getY();
        return dragView != null;
    }

    /** The adapter row (headers left out) under y, or INVALID_POSITION. */
    private int rowAt(float y) {
        int position = pointToPosition(getWidth() / 2, (int) y);
        if (position == INVALID_POSITION) {
            return INVALID_POSITION;
        }
        int row = position - getHeaderViewsCount();
        int count = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        return row >= 0 && row < count ? row : INVALID_POSITION;
    }
}
