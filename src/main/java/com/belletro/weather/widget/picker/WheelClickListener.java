package com.belletro.weather.widget.picker;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface WheelClickListener {

    /**
     * 处理点击时触发
     * @param view
     *            wheel view
     * @param itemIndex
     *            index of clicked item
     */
    void onItemClicked(WheelView view, int itemIndex);

}
