/*
 * A year, month and day wheel picker that can cap the date at an optional latest day.
 * setSelectedDate fills the year wheel, applies the date, and then registers one change listener
 * on all three wheels. update() does the work. It caps the date, rebuilds the month and day
 * adapters for it, moves the wheels, stores the date in currentDate and reports it to the
 * listener. Each turn of a wheel sends the wheels' own values back through update(). The limit
 * setters only store values, which are read on the next update() or setSelectedDate.
 */
package com.belletro.weather.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belletro.weathercal.R;
import com.belletro.weather.widget.picker.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CustomWheelTime extends LinearLayout {

    /** Reports the picked date; month is 1-based. */
    public interface OnTimeChangedListener {
        void onTimeChanged(CustomWheelTime wheel, int year, int month, int day);
    }

    private OnTimeChangedListener listener;

    private Context mContext;

    private WheelView yearWheel;

    private WheelView monthWheel;

    private WheelView dayWheel;

    /**
     * Zero, the default, turns off the whole latest-date cap: every check in update() first
     * requires maxYear > 0.
     */
    private int maxYear;

    /**
     * Read only when maxYear > 0; a 1-based month in the max year.
     */
    private int maxMonth;

    /**
     * Caps the day count only in maxYear's maxMonth.
     */
    private int maxDay;

    private int startYear = 1900;

    private int endYear = 2100;

    private int startMonth = 1;

    private int endMonth = 12;

    private boolean lunarMode = false;

    private final String longMonths[] = {"1", "3", "5", "7", "8", "10", "12"};

    private final String shortMonths[] = {"4", "6", "9", "11"};

    private final List<String> longMonthList = new ArrayList<String>();

    private final List<String> shortMonthList = new ArrayList<String>();

    /**
     * Keeps the last date that update() applied, as a Calendar (0-based month).
     */
    private Calendar currentDate;

    public CustomWheelTime(Context context) {
        this(context, null);
    }

    public CustomWheelTime(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.le_date_time_wheel_with_lunar, this, true);
        currentDate = Calendar.getInstance(Locale.CHINA);

        yearWheel = (WheelView) findViewById(R.id.le_year);
        monthWheel = (WheelView) findViewById(R.id.le_month);
        dayWheel = (WheelView) findViewById(R.id.le_day);

        yearWheel.setCyclic(false);
        yearWheel.setNormalTextColor(getResources().getColor(R.color.text_color_3));
        yearWheel.setCenterTextColor(getResources().getColor(R.color.calendar_primary));

        monthWheel.setCyclic(false);
        monthWheel.setNormalTextColor(getResources().getColor(R.color.text_color_3));
        monthWheel.setCenterTextColor(getResources().getColor(R.color.calendar_primary));

        dayWheel.setCyclic(false);
        dayWheel.setNormalTextColor(getResources().getColor(R.color.text_color_3));
        dayWheel.setCenterTextColor(getResources().getColor(R.color.calendar_primary));
        longMonthList.clear();
        shortMonthList.clear();

        longMonthList.addAll(Arrays.asList(longMonths));
        shortMonthList.addAll(Arrays.asList(shortMonths));
    }

    public void setMinYear(int minYear) {
        this.startYear = minYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    public void setMaxYear(int maxYear) {
        this.maxYear = maxYear;
    }

    public void setMaxMonth(int maxMonth) {
        this.maxMonth = maxMonth;
    }

    public void setMaxDay(int maxDay) {
        this.maxDay = maxDay;
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the years from the first one to the one before the end year, and the date (month
     * 1-based); a date after the latest one (max year, month and day) is brought back to it, and
     * so is each turn of the wheels.
     */
    public void setSelectedDate(int year, int month, int day) {
        // Index 0 is startYear and the last item is endYear - 1, so with the defaults the wheel
        // runs from 1900 to 2099.
        yearWheel.setViewAdapter(new NumericWheelAdapter(mContext, startYear, endYear - 1, "%d"));
        ValueChangeListener changed = new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                // Wheel indexes are 0-based while update() takes a 1-based month and day, hence
                // the + 1 on both.
                update(startYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
            }
        };
        update(year, month, day);
        // Only the first call registers its listener; later calls reuse it, so the wheels never
        // get duplicate callbacks.
        if (!listening) {
            listening = true;
            yearWheel.addChangingListener(changed);
            monthWheel.addChangingListener(changed);
            dayWheel.addChangingListener(changed);
        }
    }

    /**
     * Set once the shared wheel listener is attached.
     */
    private boolean listening;

    /**
     * Guards update() against itself: moving the wheels inside update() fires the listener, which
     * would call update() again.
     */
    private boolean updating;

    private void update(int year, int month, int day) {
        if (updating) {
            return;
        }
        updating = true;
        // Example: maxYear 2024, maxMonth 3, maxDay 15 and input 2025-7-20 become 2024-3, with the
        // day left at 20 for now.
        if (maxYear > 0 && (year > maxYear || year == maxYear && month > maxMonth)) {
            year = maxYear;
            month = maxMonth;
        }
        // Only the max year shows fewer months; every other year lists startMonth to endMonth.
        int lastMonth = maxYear > 0 && year == maxYear ? maxMonth : endMonth;
        monthWheel.setViewAdapter(new NumericWheelAdapter(mContext, startMonth, lastMonth, "%d"));
        // Day 1 is set first so that a large day cannot roll the calendar into the next month
        // before getActualMaximum is read.
        currentDate.set(year, month - 1, 1);
        int lastDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (maxYear > 0 && year == maxYear && month == maxMonth) {
            // In the example, March 2024 has 31 days, so lastDay becomes min(31, 15) = 15 and the
            // day 20 is cut to 15.
            lastDay = Math.min(lastDay, maxDay);
        }
        day = Math.min(day, lastDay);
        dayWheel.setViewAdapter(new NumericWheelAdapter(mContext, 1, lastDay, "%d"));
        // Positions are offsets from the first year and first month; this works because startMonth
        // is 1.
        yearWheel.setCurrentItem(year - startYear);
        monthWheel.setCurrentItem(month - 1);
        dayWheel.setCurrentItem(day - 1);
        currentDate.set(year, month - 1, day);
        // Cleared before the listener runs, so a call from the listener back into update() or
        // setSelectedDate is not ignored.
        updating = false;
        if (listener != null) {
            listener.onTimeChanged(this, year, month, day);
        }
    }

    /**
     * Replaces the highlight color that the constructor set on all three wheels.
     */
    public void setCenterTextColor(int color) {
        yearWheel.setCenterTextColor(color);
        monthWheel.setCenterTextColor(color);
        dayWheel.setCenterTextColor(color);
    }
}
