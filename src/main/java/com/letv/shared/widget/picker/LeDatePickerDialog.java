package com.letv.shared.widget.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.letv.shared.R;
import com.letv.shared.widget.LeBottomSheet;

import java.util.Calendar;

/**
 * 如果开发者使用农历的，不能改变农历的年、月。需要开发者自己加上一些字。所以吐出农历年、月，
 * <p>
 * 开发者是否使用了农历模式，不要根据返回值里面有没有包含“月”或“年”字样。应该依据初始化的时候是不是LeDatePickerDialog(Context context,OnLunarDateSetListener
 * lunarListener,int year,int monthOfYear, int dayOfMonth,boolean isLunar)，
 * 依照是否有这个构造函数。
 *
 */
@SuppressWarnings("deprecation")
public class LeDatePickerDialog extends LeBottomSheet
        implements DateWheel.OnDateChangedListener, DateWheel.OnLunarDateChangedListener {
    /**
     * Shown in place of the year text when the wheel reports "--". It is built as "1900" followed
     * by the le_status_year string.
     */
    private String minYearText;
    private String yearText;
    private String monthText;
    private String dayText;

    // 提供给新历使用的
    private int year;
    /**
     * Month is 0-based (January=0). It is passed straight to Calendar.MONTH and reported to
     * OnDateSetListener.
     */
    private int month;
    private int dayOfMonth;
    private OnDateSetListener dateSetListener;

    private DateWheel dateWheel;
    /**
     * The callback used to indicate the user changes the date.
     */
    public interface OnDateSetListener {
        /**
         * Called when the user is done setting a new date.
         * 
         * @param year
         *          The year that was set.
         * @param monthOfYear
         *          The month that was set (January=0--December=11)
         * @param dayOfMonth
         *          The day of the month that was set.
         */
        void onDateSet(int year, int monthOfYear, int dayOfMonth);
    }

    private OnLunarDateSetListener lunarDateSetListener;

    /**
     * 设置农历的回调函数。参数值，都是文字版。 注意！！！是文字版！！
     */
    public interface OnLunarDateSetListener {
        /**
         * Called when the user is done setting a new date.
         * 
         * @param year
         *          The textvalue of year. year example 一九九四
         * @param monthOfYear
         *          The textvalue of month. example 十一月
         * @param dayOfMonth
         *          The textvalue of day. day example 初十
         */
        void onDateSet(String year, String monthOfYear, String dayOfMonth);
    }

    /**
     * 使用数字日期回调的构造函数
     * 
     * @param context
     * @param callBack
     * @param year
     * @param month
     * @param day
     */
    public LeDatePickerDialog(Context context, OnDateSetListener callBack, int year, int month, int day) {
        super(context);
        // The listener must be set before init(), because init() registers the numeric or the
        // lunar change listener depending on which one is non-null.
        this.dateSetListener = callBack;
        init(context);

        dateWheel.updateDate(year, month, day);
    }

    /**
     * 提供给农历使用的构造函数
     * 
     * @param context
     * @param callBack
     * @param year
     *          农历的year
     * @param month
     *          农历的month
     * @param day
     *          农历的day
     *
     * @hide
     */
    public LeDatePickerDialog(Context context, OnLunarDateSetListener callBack, int year, int month, int day,
            boolean isLunar) {
        super(context);
        // lunarDateSetListener must be set before init() for the same reason, so the wheel gets
        // the lunar change listener and OK reports text.
        this.lunarDateSetListener = callBack;
        init(context);

        dateWheel.setCalendar(Calendar.getInstance(), true, false, isLunar);
        dateWheel.updateDate(year, month, day, true);
    }

    /**
     *
     * @param context
     *          The context the dialog is to be associated with.
     * @param callBack
     *          How the parent is notified that the date is set.
     * @param year
     *          The initial year of the dialog.
     * @param month
     *          The initial month of the dialog.
     * @param day
     *          The initial day of the dialog.
     * @param lunar
     *          是否使用农历
     */
    public LeDatePickerDialog(Context context, OnDateSetListener callBack, int year, int month, int day,
            boolean lunar) {
        super(context);
        this.dateSetListener = callBack;
        this.year = year;
        this.month = month;
        this.dayOfMonth = day;

        // Only year, month and day are overwritten, and the time fields keep the current time.
        // Calendar is lenient by default, so an out-of-range day rolls over: month 1, day 30 in a
        // non-leap year becomes March 2.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        String ok = context.getString(android.R.string.ok);
        String cancel = context.getString(android.R.string.cancel);
        setStyle(4, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports the fields, not wheel readings. They hold the constructor arguments
                // until onDateChanged overwrites them, because this constructor does not go
                // through init().
                if (dateSetListener != null) {
                    dateSetListener.onDateSet(LeDatePickerDialog.this.year, LeDatePickerDialog.this.month,
                            LeDatePickerDialog.this.dayOfMonth);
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
        View view = inflater.inflate(R.layout.le_date_dialog, null);
        getLayoutForDiy().addView(view);
        dateWheel = (DateWheel) view.findViewById(R.id.le_dw);
        dateWheel.setItemTextSize(18);
        dateWheel.setCenterTextSize(24);
        dateWheel.setCyclic(true);
        dateWheel.setCenterItemTextColor(context.getResources().getColor(R.color.le_color_wheel_picker_center));
        // Must come after dateWheel is assigned, because setMinYear dereferences dateWheel. The
        // same applies in init().
        setMinYear(1900);
        minYearText = String.valueOf(1900) + context.getResources().getString(R.string.le_status_year);
        dateWheel.addOnDateChangedListener(this);
        dateWheel.setCalendar(calendar, lunar);
    }

    @SuppressLint("InflateParams")
    private void init(Context context) {

        String ok = context.getString(android.R.string.ok);
        String cancel = context.getString(android.R.string.cancel);
        setStyle(4, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The numeric listener wins if both are set. The lunar texts are whatever
                // onDateChange last delivered, and they stay null until that callback has run.
                if (dateSetListener != null)
                    dateSetListener.onDateSet(dateWheel.getCurrentYear(), dateWheel.getCurrentMonth(),
                            dateWheel.getCurrentDayOfMonth());
                else if (lunarDateSetListener != null) {
                    lunarDateSetListener.onDateSet(yearText, monthText, dayText);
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
        View view = inflater.inflate(R.layout.le_date_dialog, null);
        getLayoutForDiy().addView(view);
        dateWheel = (DateWheel) view.findViewById(R.id.le_dw);
        dateWheel.setItemTextSize(18);
        dateWheel.setCenterTextSize(24);
        dateWheel.setCyclic(false);
        if (dateSetListener != null)
            dateWheel.addOnDateChangedListener(this);
        else if (lunarDateSetListener != null) {
            dateWheel.setOnLunarDateChangedListener(this);
        }
        dateWheel.setCenterItemTextColor(context.getResources().getColor(R.color.le_color_wheel_picker_center));
        setMinYear(1900);
        minYearText = String.valueOf(1900) + context.getResources().getString(R.string.le_status_year);

    }

    public DateWheel getDateWheel() {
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
     * @see com.letv.shared.widget.picker.DateWheel.OnDateChangedListener#onDateChanged(com.letv.shared.widget.picker.DateWheel,
     * int, int, int)
     */
    @Override
    public void onDateChanged(DateWheel dateWheel, int year, int monthOfYear, int dayOfMonth) {
        // Keeps the fields in step with the wheel. Only the constructor that skips init() reads
        // them on OK; init()'s OK reads the wheel directly.
        this.year = year;
        this.month = monthOfYear;
        this.dayOfMonth = dayOfMonth;
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle s = super.onSaveInstanceState();
        s.putInt("mYear", this.dateWheel.getCurrentYear());
        // The month is stored one above getCurrentMonth(), so a wheel month of 0 is saved as 1.
        // Restore passes that value unchanged to the four-argument updateDate.
        s.putInt("mMonth", this.dateWheel.getCurrentMonth() + 1);
        s.putInt("mDay", this.dateWheel.getCurrentDayOfMonth());
        s.putBoolean("isLunar", this.dateWheel.getIsLunar());
        return s;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getInt returns 0 and getBoolean returns false for missing keys. A bundle without
        // these entries therefore restores year 0, month 0, day 0 in non-lunar mode.
        int year = savedInstanceState.getInt("mYear");
        int month = savedInstanceState.getInt("mMonth");// 需要月份加一
        int day = savedInstanceState.getInt("mDay");
        this.dateWheel.updateDate(year, month, day, savedInstanceState.getBoolean("isLunar"));
    }

    @Override
    public void onDateChange(DateWheel dateWheel, String year, String monthOfYear, String dayOfMonth) {
        // "--" is replaced by the 1900 year text, so the lunar callback gets a year text instead
        // of the placeholder.
        if (year.equals("--"))
            this.yearText = minYearText;
        else
            this.yearText = year;
        this.monthText = monthOfYear;
        this.dayText = dayOfMonth;
    }

}
