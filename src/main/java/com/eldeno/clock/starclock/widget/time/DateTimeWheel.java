/*
 * Lays out two equal-width cyclic wheels, hour 0–23 and minute 0–59, starts them at the current
 * time, and forwards a change on either wheel to one listener. Both wheels start at zero, so a
 * wheel's item index is the hour or minute itself.
 */
package com.eldeno.clock.starclock.widget.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belletro.weather.widget.picker.ValueChangeListener;
import com.belletro.weather.widget.picker.WheelView;
import com.belletro.weather.widget.picker.adapter.NumericWheelAdapter;

import java.util.Calendar;

/** Hour and minute wheels of an alarm's time; they start at the current time, the one a new alarm is given. */
public class DateTimeWheel extends LinearLayout {
    public interface OnTimeChangedListener {
        void onTimeChanged(DateTimeWheel view, int hour, int minute);
    }

    private final WheelView hourWheel;
    private final WheelView minuteWheel;
    private OnTimeChangedListener listener;

    public DateTimeWheel(Context context) {
        this(context, null);
    }

    public DateTimeWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        hourWheel = new WheelView(context);
        minuteWheel = new WheelView(context);
        hourWheel.setViewAdapter(new NumericWheelAdapter(context, 0, 23, "%02d"));
        minuteWheel.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));
        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);
        // Runs before the change listeners are attached and before any listener can be set, so the
        // first positioning notifies no one.
        setCalendar(Calendar.getInstance());
        // Width 0 with weight 1 splits the row evenly; the minute wheel gets its own copy of the
        // params.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(hourWheel, params);
        addView(minuteWheel, new LayoutParams(params));
        ValueChangeListener changed = new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (listener != null) {
                    // Both wheels are read at that moment, so a change on either one reports the
                    // full time.
                    listener.onTimeChanged(DateTimeWheel.this, hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
                }
            }
        };
        hourWheel.addChangingListener(changed);
        minuteWheel.addChangingListener(changed);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    public void setCalendar(Calendar calendar) {
        // HOUR_OF_DAY is 0–23, which matches the hour wheel's item index with no offset.
        hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
    }
}
