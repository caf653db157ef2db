/*
 * Shows a bottom-sheet hour and minute picker around a TimeWheel and reports the selection through
 * OnTimeSetListener. init must run before anything touches timeWheel: it builds the OK and Cancel
 * buttons, inflates the layout and looks the wheel up. After that, the constructor applies the 12-
 * or 24-hour mode and then the starting time. OK reads hour and minute from the wheel at click
 * time, so no copy of the time is kept in fields and onTimeChanged does nothing.
 */
package com.letv.shared.widget.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.letv.shared.R;
import com.letv.shared.widget.LeBottomSheet;

public class LeTimePickerDialog extends LeBottomSheet implements TimeWheel.OnTimeChangedListener {

    public interface OnTimeSetListener {
        void onTimeSet(int hour, int minute);
    }

    private OnTimeSetListener timeSetListener;
    private TimeWheel timeWheel;

    public LeTimePickerDialog(Context context, OnTimeSetListener mTimeSetListener, int hour, int minute, boolean is24Hour) {

        super(context);

        init(context);

        // Assigning this after init is enough because the OK handler reads the field only when
        // clicked.
        this.timeSetListener = mTimeSetListener;

        setIs24HourMode(is24Hour);
        updateTime(hour,minute);

    }

    /**
     * Replaces the callback given to the constructor; with null, OK only dismisses.
     */
    public void setOnDateSetListener(OnTimeSetListener callBack) {

        this.timeSetListener = callBack;
    }

    @SuppressLint("InflateParams")
    private void init(Context context) {
        String ok = context.getString(android.R.string.ok);
        String cancel = context.getString(android.R.string.cancel);
        setStyle(4, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (timeSetListener != null) {
                    timeSetListener.onTimeSet(timeWheel.getCurrentHour(), timeWheel.getCurrentMinute());
                }
                dismiss();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        }, null, new String[] { ok, cancel }, null, null, null, BTN_CFM_COLOR_BLUE, true);

        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.le_time_dialog, null);

        getLayoutForDiy().addView(view);

        timeWheel = (TimeWheel) view.findViewById(R.id.le_tw);
        timeWheel.addOnTimeChangedListener(this);
        // Default center color, which setCenterItemTextColor can replace later.
        timeWheel.setCenterItemTextColor(0xff2395ee);
    }

    public TimeWheel getTimeWheel() {
        return timeWheel;
    }

    public void updateTime(Integer hour, Integer min) {
        timeWheel.setCurrentHour(hour);
        timeWheel.setCurrentMin(min);
    }

    /**
     * Set whether in 24 hour or AM/PM mode.
     * 
     * @hide
     */
    private void setIs24HourMode(boolean is24HourMode) {
        timeWheel.setIs24Hours(is24HourMode);
    }

    public void setCenterItemTextColor(int color) {
        timeWheel.setCenterItemTextColor(color);
    }

    /*
     * (non-Javadoc)
     * @see com.letv.shared.widget.picker.TimeWheel.OnTimeChangedListener#onTimeChanged(com.letv.shared.widget.picker.TimeWheel, int,
     * int)
     */
    @Override
    public void onTimeChanged(TimeWheel timeWheel, int hourOfDay, int minute) {
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle s = super.onSaveInstanceState();
        // Saves the wheel's current values rather than the constructor's, so restoring brings back
        // what the user scrolled to.
        s.putInt("hour", this.timeWheel.getCurrentHour());
        s.putInt("minute", this.timeWheel.getCurrentMinute());
        s.putBoolean("is24hour", this.timeWheel.is24HourView());
        return s;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int hour = savedInstanceState.getInt("hour");
        int minute = savedInstanceState.getInt("minute");
        // The time is reapplied before the 24-hour flag, the reverse of the constructor's order.
        updateTime(hour,minute);
        setIs24HourMode(savedInstanceState.getBoolean("is24hour"));

    }
}
