/*
 * Callbacks a WheelView calls when its scrolling starts and finishes.
 */
package com.belletro.weather.widget.picker;

public interface ScrollingListener {

    /**
     * 滚动开始后呼叫
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束后呼叫
     */
    void onScrollingFinished(WheelView wheel);
}
