// Part of the MPAndroidChart stand-in, written from its callers: the chart's legend (data set labels and colors).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
