// Stand-in for the LeUI DateWheel2, written from its callers: the second form of the solar or lunar date picker (see DateWheelBase).
package com.letv.shared.widget.picker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class DateWheel2 extends DateWheelBase {
    public interface OnDateChangedListener {
        void onDateChanged(DateWheel2 dateWheel, int year, int monthOfYear, int dayOfMonth);
    }

    /** Gets the lunar date as text, e.g. 一九九四, 十一月, 初十. */
    public interface OnLunarDateChangedListener {
        void onDateChange(DateWheel2 dateWheel, String year, String monthOfYear, String dayOfMonth);
    }

    private final List<OnDateChangedListener> listeners = new ArrayList<>();
    private OnLunarDateChangedListener lunarListener;

    public DateWheel2(Context context) {
        this(context, null);
    }

    public DateWheel2(Context context, AttributeSet attrs) {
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
