package com.belletro.weather.widget.picker;

/**
 * An abstract class rather than an interface, so onScrollStarted can keep an empty default and
 * subclasses override only onValueChanged.
 */
public abstract class ValueChangeListener {

    /** 值变化时调用
     * @param wheel
     *            the wheel view whose state has changed
     * @param oldValue
     *            the last value
     * @param newValue
     *            the current value
     */
    public abstract void onValueChanged(WheelView wheel, int oldValue, int newValue);

    /**
     * @param wheel
     *            the wheel view whose state has changed
     * @param value
     *            the wheel view new value
     */
    public void onScrollStarted(WheelView wheel, int value) {}
}
