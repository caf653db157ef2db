/*
 * Calls onScrolledToTop when a RecyclerView with a LinearLayoutManager stops with item 0 fully
 * visible and the last scroll step was not downward.
 */
package com.belletro.weather.module.calendar;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class ScrollToTopListener extends RecyclerView.OnScrollListener{
	boolean scrollingUp = false;
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if(newState == RecyclerView.SCROLL_STATE_IDLE
                && linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {

            if(scrollingUp){
                onScrolledToTop();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Unlike in ScrollToBottomListener, a zero delta counts as upward here. An idle state at
        // the top that follows a zero-delta callback therefore also fires.
        scrollingUp = (dy <= 0);
    }

    protected abstract void onScrolledToTop();
}
