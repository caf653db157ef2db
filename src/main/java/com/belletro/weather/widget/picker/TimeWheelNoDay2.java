/*
 * Wraps an hour wheel and a minute wheel whose item index equals the value shown, and reports the
 * chosen time through OnDateChangedListener. setCalendar copies the given Calendar into calendar
 * and dateCalendar, then moves the hour wheel and then the minute wheel, and each move may call
 * onUpdateDate. onUpdateDate builds the callback from dateCalendar for year, month, day and
 * minute, but reads the hour live from the hour wheel.
 */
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
 * Same API as TimeWheelNoDay, but the constructor only inflates the layout and looks up the hour
 * and minute wheels with their numbers; it sets no text sizes and no change listeners.
 */
public class TimeWheelNoDay2 extends LinearLayout {

    /**
     * Static, so each construction overwrites the one value shared by all instances with its own
     * context's display density.
     */
    private static float density;
    private Context mContext;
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
    /**
     * Holds the date and minute that onUpdateDate reports; until setCalendar runs it is the
     * Calendar.getInstance value taken at construction.
     */
    private Calendar dateCalendar = null;
    private boolean isLunar = false;
    private String dateFormat;
    private int endHour;

    /**
     * The callback interface used to indicate the selection time has been changed.
     */
    public interface OnDateChangedListener {

        /**
         * Called when the time has been changed.

         * @param view   The view associated with this listener.
         */
        void onDateChanged(TimeWheelNoDay2 view, int year, int month,
                           int dayOfMonth, int hour, int minute);
    }

    // Constructor
    public TimeWheelNoDay2(Context context) {
        this(context, null);
    }

    public TimeWheelNoDay2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view, which is why findViewById on this can locate both
        // wheels on the next lines.
        inflater.inflate(R.layout.le_date_time_noday_wheel, this, true);

        hoursWheel = (WheelView) findViewById(R.id.le_hour);
        minsWheel = (WheelView) findViewById(R.id.le_min);
        // Set the time
        calendar = Calendar.getInstance(Locale.CHINA);
        dateCalendar = Calendar.getInstance(Locale.CHINA);

        // The items run 0..23 and 0..59, so a wheel's item index equals the hour or minute itself.
        hoursWheel.setViewAdapter(new NumericWheelAdapter(context, 0, 23, "%02d"));
        minsWheel.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));
    }

    private void setEndHour(int endHour) {
        this.endHour = endHour;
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
     * Get current hour
     */
    public Integer getCurrentHour() {
        return hoursWheel.getCurrentItem();
    }

    public Integer getCurrentMinute() {
        return minsWheel.getCurrentItem();
    }

    /**
     * Always notifies; calling setCurrentHourInternal with false is the way to move the wheel
     * without a callback.
     */
    private void setCurrentHour(Integer currentHour) {
        setCurrentHourInternal(currentHour, true);
    }

    private void setCurrentHourInternal(Integer currentHour, boolean notifyTimeChanged) {
        // The Integer is unboxed against getCurrentItem's int, so this compares values; a null or
        // an unchanged hour returns before the wheel moves or any callback fires.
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
     * Unlike the hour path there is no unchanged check: it always writes the minute and always
     * calls onUpdateDate, and the write has to come first because onUpdateDate reads the minute
     * from dateCalendar.
     */
    private void setCurrentMin(Integer currentMin) {
        minsWheel.setCurrentItem(currentMin);
        dateCalendar.set(Calendar.MINUTE, currentMin);
        onUpdateDate();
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

    public void onUpdateDate() {
        // Get day of month
        final int year = dateCalendar.get(Calendar.YEAR);
        final int month = dateCalendar.get(Calendar.MONTH);
        final int date = dateCalendar.get(Calendar.DAY_OF_MONTH);

        // The hour comes from the wheel, not from dateCalendar, whose HOUR_OF_DAY this class
        // writes only through setCalendar; after setCalendar at 09:30 and a move of the hour wheel
        // to 14, the reported hour is 14 while dateCalendar still holds 9.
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
        // Both fields get clones, so later changes to the caller's Calendar don't reach this view.
        // dateCalendar is replaced before the wheels move, so even the callback fired by the hour
        // step already reports the new date and minute; a caller gets two callbacks, or one if the
        // hour is unchanged.
        calendar = (Calendar) dateTime.clone();
        dateCalendar = (Calendar) dateTime.clone();
        this.isLunar = isLunar;
        setCurrentHour(dateCalendar.get(Calendar.HOUR_OF_DAY));
        setCurrentMin(dateCalendar.get(Calendar.MINUTE));
    }

    public void setTextSize(int size) {
        hoursWheel.setTextSize(size);
        minsWheel.setTextSize(size);
    }

    /**
     * A null or empty format is ignored and the previous value kept.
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
