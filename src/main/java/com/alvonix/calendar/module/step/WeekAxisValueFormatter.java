package com.alvonix.calendar.module.step;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/** Labels of the week chart: bar x 0 is Monday and 6 is Sunday, shown by the locale's short day names. */
public class WeekAxisValueFormatter implements IAxisValueFormatter {
    private final String[] days = new DateFormatSymbols().getShortWeekdays();

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = Math.round(value);
        if (index < 0 || index > 6) {
            return "";
        }
        // Calendar.MONDAY is 2 and SUNDAY is 1: x 0..5 give MONDAY..SATURDAY, x 6 gives SUNDAY.
        return days[index == 6 ? Calendar.SUNDAY : Calendar.MONDAY + index];
    }
}
