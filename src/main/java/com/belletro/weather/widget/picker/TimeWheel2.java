/*
 * Picks an hour and minute with two cyclic numeric wheels whose indexes equal the values, since
 * both adapters start at 0. A private calendar holds the date taken from setCalendar plus the
 * chosen time; wheel changes write into it and report all of it to the listener. updateWheels and
 * updateMinuteWheel rebuild the adapters so that, on the maximum day, hours stop at maxHour and,
 * at that hour, minutes stop at maxMinute, clamping the calendar to match.
 */
package com.belletro.weather.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belletro.weather.widget.picker.adapter.NumericWheelAdapter;

import java.util.Calendar;

/**
 * Hour and minute wheels side by side for the day of a given calendar. A maximum date-time
 * limits the hours and minutes offered when that calendar falls on the maximum day.
 */
public class TimeWheel2 extends LinearLayout {

    /** Reports the picked time; month is 1-based. */
    public interface OnTimeWheel2ChangeListener {
        void onTimeChanged(TimeWheel2 timeWheel2, int year, int month, int day, int hour, int minute);
    }

    private final WheelView hourWheel;
    private final WheelView minuteWheel;
    private final Calendar calendar = Calendar.getInstance();
    private OnTimeWheel2ChangeListener listener;

    /**
     * The defaults 12-31 23:59 allow every time, so no limit applies until setMaxDateTime is
     * called.
     */
    private int maxMonth = 12;
    private int maxDay = 31;
    private int maxHour = 23;
    private int maxMinute = 59;

    public TimeWheel2(Context context) {
        this(context, null);
    }

    public TimeWheel2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        hourWheel = new WheelView(context);
        minuteWheel = new WheelView(context);
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(hourWheel, params);
        addView(minuteWheel, new LayoutParams(params));
        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);
        // On the maximum day the minute range depends on the hour, so it is rebuilt before the
        // change is reported.
        hourWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                calendar.set(Calendar.HOUR_OF_DAY, newValue);
                updateMinuteWheel();
                notifyChanged();
            }
        });
        minuteWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                calendar.set(Calendar.MINUTE, newValue);
                notifyChanged();
            }
        });
        updateWheels();
    }

    public void setOnTimeWheel2ChangeListener(OnTimeWheel2ChangeListener listener) {
        this.listener = listener;
    }

    public void setOnTimeChangedListener(OnTimeWheel2ChangeListener listener) {
        setOnTimeWheel2ChangeListener(listener);
    }

    public void setCenterItemTextColor(int color) {
        hourWheel.setCenterTextColor(color);
        minuteWheel.setCenterTextColor(color);
    }

    /** Shows the hour and minute of the calendar; its date is reported back with them. */
    public void setCalendar(Calendar source) {
        // Copies only the instant, so later changes to source do not reach this view; the wheels
        // are rebuilt because the new date may or may not be the maximum day.
        calendar.setTimeInMillis(source.getTimeInMillis());
        updateWheels();
    }

    /** The latest month (1-based), day, hour and minute that can be picked. */
    public void setMaxDateTime(int month, int day, int hour, int minute, int second, boolean inclusiveSecond) {
        maxMonth = month;
        maxDay = day;
        maxHour = hour;
        maxMinute = minute;
        updateWheels();
    }

    public void setDateTimeLimit(int month, int day, int hour, int minute, int second, boolean inclusiveSecond) {
        setMaxDateTime(month, day, hour, minute, second, inclusiveSecond);
    }

    private boolean onMaxDay() {
        // Compares month and day only, so the limit applies on that day of any year.
        return calendar.get(Calendar.MONTH) + 1 == maxMonth && calendar.get(Calendar.DAY_OF_MONTH) == maxDay;
    }

    private void updateWheels() {
        int lastHour = onMaxDay() ? maxHour : 23;
        hourWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 0, lastHour, "%02d"));
        // Clamps the calendar to the shortened range before selecting it; e.g. a limit of 15:30
        // with hour 18 set moves the hour to 15.
        calendar.set(Calendar.HOUR_OF_DAY, Math.min(calendar.get(Calendar.HOUR_OF_DAY), lastHour));
        hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        updateMinuteWheel();
    }

    private void updateMinuteWheel() {
        // With a 12-31 15:30 limit on that day, hour 15 offers minutes 0..30 while hour 14 offers
        // 0..59.
        int lastMinute = onMaxDay() && calendar.get(Calendar.HOUR_OF_DAY) == maxHour ? maxMinute : 59;
        minuteWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 0, lastMinute, "%02d"));
        calendar.set(Calendar.MINUTE, Math.min(calendar.get(Calendar.MINUTE), lastMinute));
        minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
    }

    private void notifyChanged() {
        if (listener != null) {
            // Calendar months are 0-based, hence the +1 for the 1-based month listeners are
            // promised.
            listener.onTimeChanged(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE));
        }
    }
}
