/*
 * Wraps one cyclic wheel of the digits 0 to 9 and passes each value change on to a single optional
 * listener. The wheel is built and added in the constructor, setNumber moves it, and the listener
 * hears the new value.
 */
package com.alvonix.calendar.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belletro.weather.widget.picker.ValueChangeListener;
import com.belletro.weather.widget.picker.WheelView;
import com.belletro.weather.widget.picker.adapter.NumericWheelAdapter;

/** A wheel of the digits 0 to 9 (a plate's last number). */
public class NumberWheel extends LinearLayout {

    public interface OnNumberChangedListener {
        void onNumberChanged(NumberWheel wheel, int number);
    }

    private final WheelView wheel;
    private OnNumberChangedListener listener;

    public NumberWheel(Context context) {
        this(context, null);
    }

    public NumberWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        wheel = new WheelView(context);
        // Cyclic lets the wheel wrap from 9 back to 0 and the other way.
        wheel.setCyclic(true);
        // The adapter starts at 0, so an item's index equals its digit: index 7 shows 7. This is
        // why setNumber and the listener can use the index as the number.
        wheel.setViewAdapter(new NumericWheelAdapter(context, 0, 9, "%d"));
        addView(wheel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        wheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView w, int oldValue, int newValue) {
                // Changes made before a listener is set are dropped.
                if (listener != null) {
                    listener.onNumberChanged(NumberWheel.this, newValue);
                }
            }
        });
    }

    public void setNumber(int number) {
        wheel.setCurrentItem(number);
    }

    public void setOnNumberChangedListener(OnNumberChangedListener listener) {
        this.listener = listener;
    }
}
