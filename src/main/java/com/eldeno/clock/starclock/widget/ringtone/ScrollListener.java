package com.eldeno.clock.starclock.widget.ringtone;

/**
 * Scrollview's scroll listener.
 */
public interface ScrollListener {
    /**
     * called when scroll view changed
     */
    void onScrollChanged(int x, int y, int oldX, int oldY);

    /**
     * called when scroll view scroll over bounded
     */
    void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
}
