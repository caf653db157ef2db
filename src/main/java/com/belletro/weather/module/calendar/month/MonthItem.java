package com.belletro.weather.module.calendar.month;

/**
 * One month of the year grid: offset is the number of cells before day 1 and count the days.
 */
final class MonthItem {
    private final int year;
    private final int month;
    private final int offset;
    private final int count;

    MonthItem(int year, int month, int offset, int count) {
        this.year = year;
        this.month = month;
        this.offset = offset;
        this.count = count;
    }

    int getYear() {
        return year;
    }

    int getMonth() {
        return month;
    }

    int getOffset() {
        return offset;
    }

    int getCount() {
        return count;
    }
}
