/*
 * Prepares holidays from their "yyyy-MM-dd" markTime strings: each gets a parsed date plus
 * separate year, month and day fields. The list is then passed to CalendarUtil.updateHolidays and
 * saved in one batch. The queries filter by year and icon, or by name within a one-year window,
 * and are ordered by day.
 */
package com.belletro.weather.data.store;

import com.belletro.weather.module.calendar.month.CalendarUtil;
import com.alvonix.calendar.data.Holiday;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.litepal.LitePal;

public class HolidayStore {

    public static void saveHolidays(List<Holiday> holidays) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        for (Holiday holiday : holidays) {
            String markTime = holiday.getMarkTime();
            // markTime must be non-null. A parse failure is only printed, which leaves date unset,
            // and the split below still fills year, month and day.
            try {
                holiday.setDate(format.parse(markTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Takes the first three dash-separated parts; for example, parts "10" and "01" give
            // month 10 and day 1. A non-numeric part throws NumberFormatException.
            String[] s = markTime.split("-");
            if (s.length >= 3) {
                holiday.setYear(Integer.valueOf(s[0]));
                holiday.setMonth(Integer.valueOf(s[1]));
                holiday.setDay(Integer.valueOf(s[2]));
            }
        }

        CalendarUtil.updateHolidays(holidays);

        LitePal.saveAll(holidays);
    }

    public static List<Holiday> loadAllHolidays() {
        return LitePal.findAll(Holiday.class);
    }

    public static List<Holiday> findHolidaysByYearAndIcon(int year, int icon) {
        return LitePal.where("year = ? and icon = ?", String.valueOf(year), String.valueOf(icon)).order("month,day").find(Holiday.class);
    }

    public static List<Holiday> findHolidaysByName(int year, String name) {
        Calendar start = Calendar.getInstance();
        // Day 0 rolls back to the last day of the previous month, so the window runs from November
        // 30 of year-1 to October 31 of year. Both ends keep the current time of day.
        start.set(year - 1, Calendar.DECEMBER, 0);

        Calendar end = Calendar.getInstance();
        end.set(year, Calendar.NOVEMBER, 0);

        // The name gets no added wildcards, so it matches exactly unless the caller includes %.
        // The date bounds are compared as epoch milliseconds.
        return LitePal.where("name like ? and icon < 3 and date between ? and ?", name, String.valueOf(start.getTime().getTime()), String.valueOf(end.getTime().getTime())).order("year,month,day").find(Holiday.class);
    }
}
