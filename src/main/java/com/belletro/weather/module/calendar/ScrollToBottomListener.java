/*
 * Calls onScrolledToBottom when a RecyclerView with a LinearLayoutManager comes to rest with its
 * last item fully visible, but only if the last scroll step moved down.
 */
package com.belletro.weather.module.calendar;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class ScrollToBottomListener extends RecyclerView.OnScrollListener {
    /**
     * Holds the direction of the latest onScrolled delta. A zero delta, such as the one after a
     * layout pass, resets it to false.
     */
    boolean scrollingDown = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With 20 items the check passes when item 19 is fully shown. The cast fails for any other
        // layout manager.
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && linearLayoutManager.findLastCompletelyVisibleItemPosition() == linearLayoutManager.getItemCount() - 1) {

            if (scrollingDown) {
                onScrolledToBottom();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollingDown = (dy > 0);
    }

    protected abstract void onScrolledToBottom();
}
