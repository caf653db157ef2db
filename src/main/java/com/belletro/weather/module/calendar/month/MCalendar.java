/*
 * Holds the date and display state of one day cell, filled through plain setters by the month
 * views and the month pager. Identity rests only on year, month and day: equals and hashCode
 * ignore the flags, lunar text and scheme. A cell built by the pager therefore matches the same
 * date in a month grid, which is how MonthView finds the selected cell with indexOf.
 */
package com.belletro.weather.module.calendar.month;

import java.io.Serializable;

/**
 * One day cell of the month, week and year views. Months are 1-based (1 to 12). The scheme is a
 * short tag drawn on the cell (rest or work day), with its colour and type (1 rest, 2 work).
 */
public class MCalendar implements Serializable {
    private int year;
    private int month;
    private int day;
    /** Day of week, 0 Sunday to 6 Saturday. */
    private int week;
    private boolean currentMonth;
    private boolean currentDay;
    /**
     * Starts as an empty string, not null, so getLunar returns a non-null value until setLunar is
     * given null.
     */
    private String lunar = "";
    /**
     * Null means the cell has no tag; MonthView treats both null and empty as no scheme.
     */
    private String scheme;
    private int schemeColor;
    private int schemaType;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }

    public String getLunar() {
        return lunar;
    }

    public void setLunar(String lunar) {
        this.lunar = lunar;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public int getSchemaType() {
        return schemaType;
    }

    public void setSchemaType(int schemaType) {
        this.schemaType = schemaType;
    }

    public boolean isWeekend() {
        // Decided by the weekday alone, using the 0 Sunday to 6 Saturday numbering of week; the
        // scheme plays no part.
        return week == 0 || week == 6;
    }

    /** Same year, month and day. */
    @Override
    public boolean equals(Object o) {
        // instanceof is also false for null, so equals(null) returns false without a null check.
        if (!(o instanceof MCalendar)) {
            return false;
        }
        MCalendar c = (MCalendar) o;
        return c.year == year && c.month == month && c.day == day;
    }

    @Override
    public int hashCode() {
        // Packs the date into decimal digits: year y, month 3, day 5 gives y * 10000 + 305. It
        // uses the same three fields as equals, so equal cells hash alike.
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        // No zero padding: month 3, day 5 of year y prints as "y-3-5".
        return year + "-" + month + "-" + day;
    }
}
