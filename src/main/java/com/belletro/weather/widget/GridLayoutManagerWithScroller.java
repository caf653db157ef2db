/*
 * Replaces the grid's smooth scroll with one whose scroller stops with the target item aligned to
 * the list's top edge, rather than stopping as soon as the item comes into view.
 */
package com.belletro.weather.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * A GridLayoutManager whose smooth scrolling brings the target item to the top of the list.
 */
public class GridLayoutManagerWithScroller extends GridLayoutManager {

    public GridLayoutManagerWithScroller(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                // Only the vertical preference is overridden, so horizontal scrolling keeps the
                // scroller's default alignment.
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
