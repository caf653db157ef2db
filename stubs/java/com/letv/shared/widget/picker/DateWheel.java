// Stand-in for the LeUI DateWheel, written from its callers: a solar or lunar date picker (see DateWheelBase).
package com.letv.shared.widget.picker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class DateWheel extends DateWheelBase {
    public interface OnDateChangedListener {
        void onDateChanged(DateWheel dateWheel, int year, int monthOfYear, int dayOfMonth);
    }

    /** Gets the lunar date as text, e.g. 一九九四, 十一月, 初十. */
    public interface OnLunarDateChangedListener {
        void onDateChange(DateWheel dateWheel, String year, String monthOfYear, String dayOfMonth);
    }

    private final List<OnDateChangedListener> listeners = new ArrayList<>();
    private OnLunarDateChangedListener lunarListener;

    public DateWheel(Context context) {
        this(context, null);
    }

    public DateWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnDateChangedListener(OnDateChangedListener listener) {
        listeners.add(listener);
    }

    public void setOnLunarDateChangedListener(OnLunarDateChangedListener listener) {
        lunarListener = listener;
    }

    @Override
    void fireDateChanged(int year, int month, int day) {
        for (OnDateChangedListener l : new ArrayList<>(listeners)) {
            l.onDateChanged(this, year, month, day);
        }
    }

    @Override
    void fireLunarDateChanged(String year, String month, String day) {
        if (lunarListener != null) {
            lunarListener.onDateChange(this, year, month, day);
        }
    }
}
