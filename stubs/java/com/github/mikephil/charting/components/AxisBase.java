// Part of the MPAndroidChart stand-in, written from its callers: an axis with its range, labels, grid and line.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected boolean drawLabels = true;
    protected boolean centerAxisLabels;
    protected boolean granularityEnabled;
    protected float granularity = 1f;
    protected int gridColor = 0xffcccccc;
    protected int labelCount = 6;
    protected boolean forceLabels;
    protected boolean customMin;
    protected boolean customMax;
    protected float axisMinimum;
    protected float axisMaximum;
    protected IAxisValueFormatter valueFormatter;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    /** Labels sit between two grid lines instead of on them. */
    public void setCenterAxisLabels(boolean enabled) {
        centerAxisLabels = enabled;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    /** The smallest step between two labels; turns granularity on. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    /** How many labels to show; force puts exactly that many, evenly from minimum to maximum. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = force;
    }

    public void setAxisMinimum(float min) {
        customMin = true;
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customMax = true;
        axisMaximum = max;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** Sets the range from the data unless it was given. */
    public void calculate(float dataMin, float dataMax) {
        float min = customMin ? axisMinimum : dataMin;
        float max = customMax ? axisMaximum : dataMax;
        if (max <= min) {
            max = min + 1f;
        }
        axisMinimum = min;
        axisMaximum = max;
    }

    /** The label values to draw, from minimum to maximum. */
    public float[] labelValues() {
        int count = labelCount;
        float range = axisMaximum - axisMinimum;
        if (!forceLabels && granularityEnabled && granularity > 0) {
            count = Math.max(2, Math.min(count, (int) (range / granularity) + 1));
        }
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            float v = axisMinimum + range * i / (count - 1);
            if (!forceLabels && granularityEnabled && granularity > 0) {
                v = Math.round(v / granularity) * granularity;
            }
            values[i] = v;
        }
        return values;
    }

    public String getFormattedLabel(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value, this);
        }
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
