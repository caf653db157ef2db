// Part of the MPAndroidChart stand-in, written from its callers: a set of bars with its colors.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public interface IBarDataSet {
    List<BarEntry> getEntries();

    String getLabel();

    /** The color of the bar at index i. */
    int getColor(int i);

    int getHighLightColor();

    boolean isDrawValuesEnabled();
}
