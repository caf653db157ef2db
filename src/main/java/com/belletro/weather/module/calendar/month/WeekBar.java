/*
 * Shows the seven weekday labels in column order from weekStart. refresh recomputes the text and
 * colour of every label, and every setter calls it except setup. The highlighted weekday comes
 * from onDateSelected, which MonthViewPager calls after it selects a date. Labels have no text
 * until the first refresh.
 */
package com.belletro.weather.module.calendar.month;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The row of weekday names above the month grid, ordered from the week start. The weekday of
 * the selected date is shown in the selected colour, weekends in the weekend colour.
 */
public class WeekBar extends LinearLayout {
    /**
     * Indexed 0 for Sunday to 6 for Saturday, the numbering refresh computes.
     */
    private static final String[] NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    private final TextView[] labels = new TextView[7];
    private int textColor = 0xFFFFFFFF;
    private int weekendColor = 0xFFFFFFFF;
    private int selectedColor = 0xFFFFFFFF;
    private int weekStart = Calendar.SUNDAY;
    /**
     * -1 matches no column, so no label is highlighted until a date is selected.
     */
    private int selectedDayOfWeek = -1;

    public WeekBar(Context context) {
        this(context, null);
    }

    public WeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            labels[i] = new TextView(context);
            labels[i].setGravity(Gravity.CENTER);
            labels[i].setTextSize(12);
            addView(labels[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    void setup(CalendarConfig config) {
        textColor = config.getWeekTextColor();
        weekendColor = config.getWeekendTextColor();
        // The selected label uses the config's selected lunar colour.
        selectedColor = config.getSelectedLunarColor();
    }

    /** weekStart is a Calendar day-of-week constant. */
    void onWeekStartChange(int weekStart) {
        this.weekStart = weekStart;
        refresh();
    }

    void onDateSelected(MCalendar calendar, int weekStart, boolean fromUser) {
        this.weekStart = weekStart;
        // refresh compares this with the column's 0 to 6 day, so both must use the same numbering.
        selectedDayOfWeek = CalendarUtils.getDayOfWeek(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        refresh();
    }

    public void setWeekendColor(int color, int weekStart) {
        weekendColor = color;
        this.weekStart = weekStart;
        refresh();
    }

    public void setPerWeekColor(int color) {
        textColor = color;
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < 7; i++) {
            // day of week of column i: 0 Sunday to 6 Saturday
            int day = (weekStart - 1 + i) % 7;
            labels[i].setText(NAMES[day]);
            int color = day == 0 || day == 6 ? weekendColor : textColor;
            // The selected colour takes precedence over the weekend colour.
            labels[i].setTextColor(day == selectedDayOfWeek ? selectedColor : color);
        }
    }
}
