/*
 * Shows a bottom-sheet date picker built around a DateWheel2 and reports the chosen date as
 * numbers. The constructor seeds the year, month and dayOfMonth fields with the starting date, and
 * onDateChanged overwrites them as the wheel moves. The OK button passes these fields, not the
 * wheel's own getters, to OnDateSetListener and then dismisses. Saved state writes the same
 * fields, with the month shifted by one, and restore pushes them back into the wheel.
 */
package com.letv.shared.widget.picker;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.letv.shared.R;
import com.letv.shared.widget.LeBottomSheet;

import java.util.Calendar;

public class LeDatePickerDialog2 extends LeBottomSheet
        implements DateWheel2.OnDateChangedListener, DateWheel2.OnLunarDateChangedListener {

    /**
     * Stands in for the wheel's "--" year placeholder; the constructor builds it from the minimum
     * year 1900 plus the localized year suffix.
     */
    private String minYearText;
    private String yearText;
    private String monthText;
    private String dayText;

    /**
     * Last date reported by the wheel, or the constructor's arguments until the first
     * onDateChanged call; the month uses Calendar's 0-based numbering.
     */
    private int year;
    private int month;
    private int dayOfMonth;
    private OnDateSetListener dateSetListener;

    private DateWheel2 dateWheel;

    public interface OnLunarDateSetListener {
        void onDateSet(String year, String monthOfYear, String dayOfMonth);
    }

    public interface OnDateSetListener {
        void onDateSet(int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * lunarMode goes to DateWheel2.setLunar before the wheel is styled, while isLunar is passed
     * with the starting calendar to setCalendar as the last step.
     */
    public LeDatePickerDialog2(Context context, OnDateSetListener callBack, int year, int month, int day, boolean isLunar,
            boolean lunarMode) {
        super(context);
        this.dateSetListener = callBack;
        this.year = year;
        this.month = month;
        this.dayOfMonth = day;

        View view = LayoutInflater.from(context).inflate(R.layout.le_date_dialog2, null);

        // The wheel is looked up right after inflation because setMinYear and the other setters
        // below dereference it.
        dateWheel = (DateWheel2) view.findViewById(R.id.le_dw);

        // Only year, month and day are overwritten, so the other Calendar fields keep the current
        // time; month is 0-based, so 11 selects December.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        String ok = context.getString(android.R.string.ok);
        String cancel = context.getString(android.R.string.cancel);
        setStyle(4, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener, OK only closes the sheet.
                if (dateSetListener != null) {
                    dateSetListener.onDateSet(LeDatePickerDialog2.this.year, LeDatePickerDialog2.this.month,
                            LeDatePickerDialog2.this.dayOfMonth);
                }
                dismiss();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        }, null, new String[] { ok, cancel }, null, null, null, BTN_CFM_COLOR_BLUE, true);

        dateWheel.setLunar(lunarMode);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity= Gravity.CENTER;
        view.setLayoutParams(layoutParams);
        getLayoutForDiy().addView(view);

        dateWheel.setItemTextSize(18);
        dateWheel.setCenterTextSize(24);
        dateWheel.setCyclic(true);
        dateWheel.setCenterItemTextColor(context.getResources().getColor(R.color.le_color_wheel_picker_center));
        setMinYear(1900);
        minYearText = String.valueOf(1900) + context.getResources().getString(R.string.le_status_year);
        // Registered before setCalendar, so any change the wheel reports while taking the starting
        // date already reaches onDateChanged and the fields.
        dateWheel.addOnDateChangedListener(LeDatePickerDialog2.this);

        dateWheel.setCalendar(calendar,isLunar);
    }

    public DateWheel2 getDateWheel() {
        return dateWheel;
    }

    public void updateDate(int year, int month, int day) {
        dateWheel.updateDate(year, month, day, true);
    }

    public void setMinYear(int minYear) {
        dateWheel.setMinYear(minYear);
    }

    public void setMaxYear(int maxYear) {
        dateWheel.setMaxYear(maxYear);
    }

    public void setCenterItemTextColor(int color) {
        dateWheel.setCenterItemTextColor(color);
    }

    /*
     * (non-Javadoc)
     * @see com.letv.shared.widget.picker.DateWheel2.OnDateChangedListener#onDateChanged(com.letv.shared.widget.picker.DateWheel2,
     * int, int, int)
     */
    @Override
    public void onDateChanged(DateWheel2 dateWheel, int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.month = monthOfYear;
        this.dayOfMonth = dayOfMonth;
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle s = super.onSaveInstanceState();
        s.putInt("mYear", this.year);
        // Stored 1-based, so month 0 is saved as 1; onRestoreInstanceState hands that 1-based
        // value unchanged to updateDate together with the saved lunar flag.
        s.putInt("mMonth", this.month + 1);
        s.putInt("mDay", this.dayOfMonth);
        s.putBoolean("isLunar", this.dateWheel.getIsLunar());
        return s;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int year = savedInstanceState.getInt("mYear");
        int month = savedInstanceState.getInt("mMonth");// 需要月份加一
        int day = savedInstanceState.getInt("mDay");
        this.dateWheel.updateDate(year, month, day, savedInstanceState.getBoolean("isLunar"));
    }

    @Override
    public void onDateChange(DateWheel2 dateWheel, String year, String monthOfYear, String dayOfMonth) {
        // The "--" placeholder is swapped for minYearText, e.g. 1900 plus the year suffix; month
        // and day text are kept exactly as given.
        if (year.equals("--"))
            this.yearText = minYearText;
        else
            this.yearText = year;
        this.monthText = monthOfYear;
        this.dayText = dayOfMonth;
    }

}
