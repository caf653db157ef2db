/*
 * Three wheels pick a date from minYear (the current year unless setMinYear changes it) through
 * minYear+50. The year wheel's item is an offset from minYear. The month wheel shows 1–12, but its
 * item is the 0-based Calendar month. Whenever year or month moves, updateDays rebuilds the day
 * wheel to hold exactly that month's days. Each change ends in notifyChanged, which reports the
 * year, the 0-based month and a 1-based day.
 */
package com.eldeno.clock.starclock.widget.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belletro.weather.widget.picker.ValueChangeListener;
import com.belletro.weather.widget.picker.WheelView;
import com.belletro.weather.widget.picker.adapter.NumericWheelAdapter;

import java.util.Calendar;

/** Year, month and day wheels of a one-time alarm's date; the month is reported 0-based. */
public class DateWheelNew extends LinearLayout {
    /**
     * The year wheel holds YEARS+1 values, because NumericWheelAdapter's bounds here are minYear
     * and minYear+YEARS.
     */
    private static final int YEARS = 50;

    public interface OnDateChangedListener {
        void onDateChanged(DateWheelNew dateWheel, int year, int month, int day);
    }

    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    /**
     * Field initialisers run before the constructor body, so the year adapter built there already
     * uses the current year.
     */
    private int minYear = Calendar.getInstance().get(Calendar.YEAR);
    private OnDateChangedListener listener;

    public DateWheelNew(Context context) {
        this(context, null);
    }

    public DateWheelNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearWheel = new WheelView(context);
        monthWheel = new WheelView(context);
        dayWheel = new WheelView(context);
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(yearWheel, params);
        addView(monthWheel, new LayoutParams(params));
        addView(dayWheel, new LayoutParams(params));
        yearWheel.setViewAdapter(new NumericWheelAdapter(context, minYear, minYear + YEARS, null));
        monthWheel.setViewAdapter(new NumericWheelAdapter(context, 1, 12, "%02d"));
        // Called before the change listeners are attached, so building the first day list notifies
        // nobody.
        updateDays();
        yearWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
                notifyChanged();
            }
        });
        monthWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
                notifyChanged();
            }
        });
        dayWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                notifyChanged();
            }
        });
    }

    private int year() {
        return minYear + yearWheel.getCurrentItem();
    }

    private void updateDays() {
        Calendar month = Calendar.getInstance();
        // The month item goes straight to Calendar.set as the 0-based month. Day 1 keeps a
        // carried-over day like the 31st from rolling the calendar into the next month before the
        // maximum is read.
        month.set(year(), monthWheel.getCurrentItem(), 1);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Keeps the chosen day within the new month. On the 31st (index 30), moving to a 28-day
        // February gives days=28, so the index becomes 27, the 28th.
        int day = Math.min(dayWheel.getCurrentItem(), days - 1);
        dayWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 1, days, "%02d"));
        dayWheel.setCurrentItem(day);
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onDateChanged(this, year(), monthWheel.getCurrentItem(), dayWheel.getCurrentItem() + 1);
        }
    }

    public WheelView getYear() {
        return yearWheel;
    }

    public WheelView getMonth() {
        return monthWheel;
    }

    public WheelView getDay() {
        return dayWheel;
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    public void setCalendar(Calendar calendar) {
        // A year earlier than minYear falls to the first row, since a negative offset is raised to
        // 0.
        yearWheel.setCurrentItem(Math.max(0, calendar.get(Calendar.YEAR) - minYear));
        monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
        // updateDays must run first, so the day wheel already has the target month's length before
        // the day index is set on it.
        updateDays();
        dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
    }

    public void setMinYear(int minYear) {
        this.minYear = minYear;
        // year() adds the wheel's current item to the new minYear, so the year reported moves with
        // minYear; setCalendar repositions the wheel.
        yearWheel.setViewAdapter(new NumericWheelAdapter(getContext(), minYear, minYear + YEARS, null));
    }

    /** Rows shown in each wheel; the second value is kept for the picker's older layout and unused. */
    public void setVisibleItems(int count, int unused) {
        yearWheel.setVisibleItems(count);
        monthWheel.setVisibleItems(count);
        dayWheel.setVisibleItems(count);
    }

    public void setCyclic(boolean cyclic) {
        // Only month and day are set here; the year wheel's cyclic setting is left unchanged.
        monthWheel.setCyclic(cyclic);
        dayWheel.setCyclic(cyclic);
    }

    public void setCenterItemTextColor(int color) {
        yearWheel.setCenterTextColor(color);
        monthWheel.setCenterTextColor(color);
        dayWheel.setCenterTextColor(color);
    }

    public void setCenterTextSize(int size) {
        // The centre text size is passed to each wheel's label text size.
        yearWheel.setLabelTextSize(size);
        monthWheel.setLabelTextSize(size);
        dayWheel.setLabelTextSize(size);
    }

    public void setItemTextSize(int size) {
        yearWheel.setItemTextSize(size);
        monthWheel.setItemTextSize(size);
        dayWheel.setItemTextSize(size);
    }
}
