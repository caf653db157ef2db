// Stand-in for the LeUI TimeWheel, written from its callers: hour and minute wheels on framework NumberPickers,
// with an AM/PM wheel when not in 24-hour mode.
package com.letv.shared.widget.picker;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeWheel extends LinearLayout {
    public interface OnTimeChangedListener {
        void onTimeChanged(TimeWheel timeWheel, int hourOfDay, int minute);
    }

    private final NumberPicker amPmPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final List<OnTimeChangedListener> listeners = new ArrayList<>();
    private int hour;
    private int minute;
    private boolean is24Hours = true;
    private boolean updating;

    public TimeWheel(Context context) {
        this(context, null);
    }

    public TimeWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Calendar now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        amPmPicker = addPicker(context);
        amPmPicker.setMinValue(0);
        amPmPicker.setMaxValue(1);
        amPmPicker.setDisplayedValues(new String[]{"上午", "下午"});
        hourPicker = addPicker(context);
        minutePicker = addPicker(context);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value < 10 ? "0" + value : String.valueOf(value);
            }
        });
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (updating) {
                    return;
                }
                minute = minutePicker.getValue();
                if (is24Hours) {
                    hour = hourPicker.getValue();
                } else {
                    hour = hourPicker.getValue() % 12 + (amPmPicker.getValue() == 1 ? 12 : 0);
                }
                for (OnTimeChangedListener l : new ArrayList<>(listeners)) {
                    l.onTimeChanged(TimeWheel.this, hour, minute);
                }
            }
        };
        amPmPicker.setOnValueChangedListener(listener);
        hourPicker.setOnValueChangedListener(listener);
        minutePicker.setOnValueChangedListener(listener);
        refresh();
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker p = new NumberPicker(context);
        p.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(p, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return p;
    }

    private void refresh() {
        updating = true;
        amPmPicker.setVisibility(is24Hours ? GONE : VISIBLE);
        if (is24Hours) {
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            hourPicker.setValue(hour);
        } else {
            hourPicker.setMinValue(1);
            hourPicker.setMaxValue(12);
            hourPicker.setValue(hour % 12 == 0 ? 12 : hour % 12);
            amPmPicker.setValue(hour >= 12 ? 1 : 0);
        }
        minutePicker.setValue(minute);
        updating = false;
    }

    public void addOnTimeChangedListener(OnTimeChangedListener listener) {
        listeners.add(listener);
    }

    /** 0 to 23. */
    public int getCurrentHour() {
        return hour;
    }

    public int getCurrentMinute() {
        return minute;
    }

    public void setCurrentHour(Integer hourOfDay) {
        hour = hourOfDay == null ? 0 : Math.max(0, Math.min(23, hourOfDay));
        refresh();
    }

    public void setCurrentMin(Integer min) {
        minute = min == null ? 0 : Math.max(0, Math.min(59, min));
        refresh();
    }

    public boolean is24HourView() {
        return is24Hours;
    }

    public void setIs24Hours(boolean is24) {
        is24Hours = is24;
        refresh();
    }

    public void setCenterItemTextColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            amPmPicker.setTextColor(color);
            hourPicker.setTextColor(color);
            minutePicker.setTextColor(color);
        }
    }
}
