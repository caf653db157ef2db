/*
 * A plain data row shared by the festival, solar term and holiday lists, sortable by its order
 * field.
 */
package com.belletro.weather.module.remind.solar;

import android.support.annotation.NonNull;

public class SolarTermItem implements Comparable {
    String title;
    String date;
    String fullDate;
    String week;
    int order;
    int dayDiff;
    String dateRange;
    int count;
    String dateList;

    @Override
    public int compareTo(@NonNull Object o) {
        SolarTermItem mark = (SolarTermItem) o;
        return compareByOrder(mark);
    }

    /**
     * Compares by order only and never returns 0: equal orders compare as -1.
     */
    public int compareByOrder(@NonNull SolarTermItem mark) {
        return this.order > mark.order ? 1 : -1;
    }
}
