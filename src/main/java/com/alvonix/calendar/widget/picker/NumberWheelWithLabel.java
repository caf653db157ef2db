/*
 * Lays out a non-cyclic number wheel beside a text label in one horizontal row, and the wheel
 * takes the spare width. The range and the display format are kept in fields. Every setter that
 * changes one of them rebuilds the wheel's adapter from all three, so they can be set in any
 * order. Wheel changes reach one optional listener as positions.
 */
package com.alvonix.calendar.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belletro.weather.widget.picker.ValueChangeListener;
import com.belletro.weather.widget.picker.WheelView;
import com.belletro.weather.widget.picker.adapter.NumericWheelAdapter;

/**
 * A wheel of the numbers from a minimum to a maximum with a unit label beside it. Positions count
 * from the minimum: the listener gets the position, not the number.
 */
public class NumberWheelWithLabel extends LinearLayout {

    public interface OnNumberChangedListener {
        void onNumberChanged(NumberWheelWithLabel wheel, int newValue);
    }

    private final WheelView wheel;
    private final TextView label;
    private int minValue;
    /**
     * With minValue at 0, the default range is 0 to 9, shown with %d, until a setter changes it.
     */
    private int maxValue = 9;
    private String format = "%d";
    private OnNumberChangedListener listener;

    public NumberWheelWithLabel(Context context) {
        this(context, null);
    }

    public NumberWheelWithLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        wheel = new WheelView(context);
        wheel.setCyclic(false);
        // Width 0 with weight 1 gives the wheel all the width left after the label's wrap-content
        // width.
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        label = new TextView(context);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        wheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView w, int oldValue, int newValue) {
                if (listener != null) {
                    // newValue is the index counted from the minimum: with a minimum of 5,
                    // choosing 7 reports 2.
                    listener.onNumberChanged(NumberWheelWithLabel.this, newValue);
                }
            }
        });
        // Runs after the fields hold their defaults, so the wheel shows 0 to 9 before any setter
        // runs.
        updateAdapter();
    }

    /**
     * Makes a new adapter on each call, built from the current minimum, maximum and format.
     */
    private void updateAdapter() {
        wheel.setViewAdapter(new NumericWheelAdapter(getContext(), minValue, maxValue, format));
    }

    public void setLabel(String text) {
        label.setText(text);
    }

    public void setCenterTextColor(int color) {
        wheel.setCenterTextColor(color);
        label.setTextColor(color);
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        updateAdapter();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        updateAdapter();
    }

    /** Shows the numbers in the given format and selects the position (0 is the minimum). */
    public void setSelectedItem(int position, String format) {
        this.format = format;
        // The adapter is rebuilt before the position is set, so the position counts within the new
        // range and format.
        updateAdapter();
        wheel.setCurrentItem(position);
    }

    public void setOnNumberChangedListener(OnNumberChangedListener listener) {
        this.listener = listener;
    }
}
