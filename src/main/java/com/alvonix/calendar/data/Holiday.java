package com.alvonix.calendar.data;

import org.litepal.crud.LitePalSupport;

import java.util.Date;

/**
 * A public holiday or working day from the holiday service (/api/v2/calendar/holiday), stored with
 * LitePal. markTime is "yyyy-MM-dd"; HolidayStore fills date, year, month and day from it. icon
 * tells the kind of day (the calendar marks rest days and working days apart).
 */
public class Holiday extends LitePalSupport {
    private String name;
    private String markTime;
    private int icon;
    private Date date;
    private int year;
    private int month;
    private int day;

    public String getName() {
        return name;
    }

    public String getMarkTime() {
        return markTime;
    }

    public int getIcon() {
        return icon;
    }

    public void setDate(Date date) {
        this.date = date;
    }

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
}
