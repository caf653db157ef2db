package com.belletro.weather.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belletro.weather.widget.picker.adapter.NumericWheelAdapter;
import com.belletro.weathercal.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Vertical layout with an hour wheel and a minute wheel. Callbacks also carry the year, month and
 * day held in dateCalendar, which only setCalendar changes.
 */
public class TimeWheelNoDay extends LinearLayout {

    /**
     * Static, so it is shared by all instances and every constructor overwrites it with its own
     * context's density.
     */
    private static float density;
    private float scaledDensity;

    public WheelView getHoursWheelView() {
        return hoursWheel;
    }
    public WheelView getMinsWheelView() {
        return minsWheel;
    }
    // Time changed listener
    private OnDateChangedListener changeListener;
    private WheelView hoursWheel;
    private WheelView minsWheel;

    // Time
    private Calendar calendar = null;
    private Calendar dateCalendar = null;
    private boolean isLunar = false;
    private String dateFormat;
    private Boolean is24Hours;

    /**
     * Worked example: with density and scaledDensity both 2.0, toPixels(24f) is 48 / 2 + 0.5 =
     * 24.5, truncated to 24.
     */
    private int toPixels(float dp) {
        // Get the screen's density scale
        final float scale = density;
        // Scale by the density relative to the scaled density.
        return (int) (dp * scale / scaledDensity + 0.5f);
    }

    /**
     * The callback interface used to indicate the selection time has been changed.
     */
    public interface OnDateChangedListener {

        /**
         * Called when the time has been changed.

         * @param view   The view associated with this listener.
         */
        void onDateChanged(TimeWheelNoDay view, int year, int month,
                                   int dayOfMonth, int hour, int minute);
    }

    // Constructor
    public TimeWheelNoDay(Context context) {
        this(context, null);
    }

    /**
     * The inflated layout must contain le_hour and le_min, because the wheels are used right away
     * without null checks.
     */
    public TimeWheelNoDay(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.le_date_time_noday_wheel, this, true);

        hoursWheel = (WheelView) findViewById(R.id.le_hour);
        minsWheel = (WheelView) findViewById(R.id.le_min);
        // Set the time
        calendar = Calendar.getInstance(Locale.CHINA);
        dateCalendar = Calendar.getInstance(Locale.CHINA);

        // The items run 0..23 and 0..59, so a wheel's item index equals the hour or minute itself.
        // Cyclic wheels wrap from 23 back to 0.
        hoursWheel.setViewAdapter(new NumericWheelAdapter(context, 0, 23, "%02d"));
        hoursWheel.setCyclic(true);

        minsWheel.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));
        minsWheel.setCyclic(true);

        hoursWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        minsWheel.setCurrentItem(calendar.get(Calendar.MINUTE));

        // Show hours setting
        is24Hours = true;

        this.setCenterTextSize(this.toPixels(24f));
        this.setItemTextSize(this.toPixels(19f));
        // This runs before the changing listeners are attached. The hour is also unchanged, so
        // setCurrentHour returns early and nothing is reported.
        refreshHourWheel();

        // The hour is never written into dateCalendar; onUpdateDate reads it straight from the
        // wheel.
        hoursWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (newValue != oldValue) {
                    onUpdateDate();
                }
            }
        });
        // The minute must reach dateCalendar before reporting, because onUpdateDate reads the
        // minute from dateCalendar, not from the wheel.
        minsWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                dateCalendar.set(Calendar.MINUTE, getCurrentMinute());
                if (newValue != oldValue) {
                    onUpdateDate();
                }
            }
        });
    }

    public void setCenterTextSize(int size) {
        if(hoursWheel != null){
            hoursWheel.setLabelTextSize(size);
        }
        if(minsWheel != null){
            minsWheel.setLabelTextSize(size);
        }
    }

    public void setItemTextSize(int size) {
        if(hoursWheel != null){
            hoursWheel.setItemTextSize(size);
        }
        if(minsWheel != null){
            minsWheel.setItemTextSize(size);
        }
    }

    /**
     * Set the callback that indicates the time has been adjusted by the user.
     * @param onDateChangedListener
     */
    public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
        changeListener = onDateChangedListener;
    }

    /**
     * Set whether in 24 hour or AM/PM mode.
     * @param is24Hours
     */
    public void setIs24Hours(Boolean is24Hours) {
        if (this.is24Hours == is24Hours) {
            return;
        }
        // Update
        this.is24Hours = is24Hours;

        // Only the adapter is swapped here; the selected item index is kept, wrapped into 0..11
        // in 12-hour mode. In 12-hour mode the items show 1..12, while getCurrentHour still
        // returns the index.
        int hour = getCurrentHour();
        updateHourAdapter(false);

        // Only 24-hour mode re-selects the hour from dateCalendar.
        if (is24HourView()) {
            setCurrentHour(dateCalendar.get(Calendar.HOUR_OF_DAY));
        } else {
            setCurrentHour(hour % 12);
        }
    }

    /**
     * Get current hour
     */
    public Integer getCurrentHour() {
        return hoursWheel.getCurrentItem();
    }

    public Integer getCurrentMinute() {
        return minsWheel.getCurrentItem();
    }

    /**
     * Get current time mode, 24 hr or not.
     *
     * @return  If 24 Hr, return true, otherwise false.
     */
    public boolean is24HourView() {
        return is24Hours;
    }

    private void setCurrentHour(Integer currentHour) {
        setCurrentHourInternal(currentHour, true);
    }

    /**
     * A null hour, or the hour already shown, is a no-op and fires no callback.
     */
    private void setCurrentHourInternal(Integer currentHour, boolean notifyTimeChanged) {
        if (currentHour == null || currentHour == hoursWheel.getCurrentItem()) {
            return;
        }
        // Set current hour
        hoursWheel.setCurrentItem(currentHour);
        // Callback
        if (notifyTimeChanged) {
            onUpdateDate();
        }
    }


    /**
     * Unlike the hour setter, this always notifies, even when the minute is unchanged.
     */
    private void setCurrentMin(Integer currentMin) {
        minsWheel.setCurrentItem(currentMin);
        dateCalendar.set(Calendar.MINUTE, currentMin);
        onUpdateDate();
    }

    /**
     * isPM here only decides whether the previously selected index is set again after the adapter
     * swap.
     */
    private void updateHourAdapter(boolean isPM) {
        // Update hour adapter
        int currentHour = getCurrentHour();
        if (this.is24HourView()) {
            NumericWheelAdapter adapter = new NumericWheelAdapter(
                    getContext(), 0, 23, "%02d");
            hoursWheel.setViewAdapter(adapter);
        } else {
            NumericWheelAdapter adapter = new NumericWheelAdapter(
                    getContext(), 1, 12, "%02d");
            hoursWheel.setViewAdapter(adapter);
        }
        if (isPM) {
            // Update current hour
            setCurrentHour(currentHour);
        }
    }

    private void refreshHourWheel() {
        updateHourAdapter(true);
    }

    /**
     * Get day of month
     */
    public int getDayOfMonth() {
        return dateCalendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Get year
     */
    public int getYear() {
        return dateCalendar.get(Calendar.YEAR);
    }

    /**
     * Get month of year
     */
    public int getMonth() {
        return dateCalendar.get(Calendar.MONTH);
    }

    /**
     * Month is Calendar.MONTH, so it is zero-based (January = 0). Hour comes from the wheel; every
     * other field comes from dateCalendar.
     */
    public void onUpdateDate() {
        // Get day of month
        final int year = dateCalendar.get(Calendar.YEAR);
        final int month = dateCalendar.get(Calendar.MONTH);
        final int date = dateCalendar.get(Calendar.DAY_OF_MONTH);

        final int hour = hoursWheel.getCurrentItem();
        final int minute = dateCalendar.get(Calendar.MINUTE);
        // Callback
        if (changeListener != null) {
            changeListener.onDateChanged(this, year, month, date, hour, minute);
        }
    }

    /**
     * Set current calendar
     */
    public void setCalendar(Calendar dateTime) {
        this.setCalendar(dateTime, false);
    }

    /**
     * Set current calendar
     */
    public void setCalendar(Calendar dateTime, boolean isLunar) {
        // Clones, so the caller's Calendar and this picker do not share state afterwards.
        calendar = (Calendar) dateTime.clone();
        dateCalendar = (Calendar) dateTime.clone();
        this.isLunar = isLunar;
        // Hour goes before minute. The clone already holds the new minute, so both callbacks
        // report it; a changed hour therefore reports twice.
        setCurrentHour(dateCalendar.get(Calendar.HOUR_OF_DAY));
        setCurrentMin(dateCalendar.get(Calendar.MINUTE));
    }

    public void setTextSize(int size) {
        hoursWheel.setTextSize(size);
        minsWheel.setTextSize(size);
    }

    /**
     * A null or empty format keeps the previous value.
     */
    public void setDateFormat(String dateFormat) {
        if (dateFormat != null && !dateFormat.isEmpty()) {
            this.dateFormat = dateFormat;
        }
    }

    public boolean getIsLunar() {
        return isLunar;
    }

    //设置滚轮被选中的文本颜色
    public void setCenterItemTextColor(int color) {
        if(hoursWheel != null){
            hoursWheel.setCenterTextColor(color);
        }
        if(minsWheel != null){
            minsWheel.setCenterTextColor(color);
        }
    }
}
