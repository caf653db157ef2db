package com.alvonix.calendar.module.step;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** Labels of the day chart: bar x is the hour of the day, shown as "08:00". */
public class HourAxisFormatter implements IAxisValueFormatter {
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return String.format("%02d:00", Math.round(value) % 24);
    }
}
