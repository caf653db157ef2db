// Stand-in for the LeUI OverscrollHelper, written from its callers: turns a scrolling view's overscroll into a
// damped pull of its PullToRefreshBase.
package com.letv.shared.widget.pulltorefresh;

public final class OverscrollHelper {
    private static final float DAMPING = 0.5f;

    private OverscrollHelper() {
    }

    /**
     * Called from the scrolling view's overScrollBy. While the user drags past the start (or end) of the
     * scroll range, the view follows at half the finger's distance, up to a quarter of the layout's size.
     */
    public static void overScrollBy(PullToRefreshBase view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    int scrollRange, boolean isTouchEvent) {
        if (!isTouchEvent) {
            return;
        }
        boolean vertical = view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.VERTICAL;
        int delta = vertical ? deltaY : deltaX;
        int scroll = vertical ? scrollY : scrollX;
        int size = vertical ? view.getHeight() : view.getWidth();
        float offset = view.getPullOffset();
        int newScroll = scroll + delta;
        if ((newScroll < 0 && view.isReadyForPullStart()) || (newScroll > scrollRange && view.isReadyForPullEnd())
                || offset != 0) {
            float next = offset - delta * DAMPING;
            float limit = size / 4f;
            view.setPullOffset(Math.max(-limit, Math.min(limit, next)));
        }
    }
}
