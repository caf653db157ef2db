package com.alvonix.calendar.module.step;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** Labels of the month chart: bar x is the day of the month, shown with the month as "3/15". */
public class DayAxisFormatter implements IAxisValueFormatter {
    private final int month;

    /** month is 1 to 12. */
    public DayAxisFormatter(int month) {
        this.month = month;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return month + "/" + Math.round(value);
    }
}
