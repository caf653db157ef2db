/*
 * Builds the rows for one of three list tabs and pushes them to the attached SolarTermWeaFragment
 * through setItems. loadByType picks the loader. Type 0 turns the current year's icon-3 holiday
 * store entries into rows with a days-until count. Type 1 turns CalendarUtil's map into rows
 * sorted by date. Type 2 takes the same icon-3 entries and adds, per name, the range of icon-1
 * dates and the list of icon-2 dates. Every loader reads the year from the device clock at call
 * time and creates a fresh SolarTermItem per row.
 */
package com.belletro.weather.module.remind.solar;

import android.text.TextUtils;

import com.belletro.weather.data.store.HolidayStore;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.calendar.month.CalendarUtil;
import com.belletro.weather.module.calendar.month.CalendarUtils;
import com.belletro.weather.util.DateUtil;
import com.alvonix.calendar.data.Holiday;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SolarTermPresenter extends BasePresenter<SolarTermWeaFragment> {

    /**
     * Any other dataType does nothing, so the view keeps whatever items it already shows.
     */
    public void loadByType(int dataType) {
        switch (dataType) {
            case 0:
                loadFestivals();
                break;
            case 1:
                loadSolarTerms();
                break;
            case 2:
                loadHolidays();
                break;
        }
    }

    /**
     * For each icon-3 entry, fetches all entries of the current year with the same name and
     * summarizes them into one row; names with no such entries are skipped.
     */
    private void loadHolidays() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        List<Holiday> data = HolidayStore.findHolidaysByYearAndIcon(currentYear, 3);
        List<SolarTermItem> items = new ArrayList<>();
        for (Holiday holiday : data) {
            List<Holiday> holidays = HolidayStore.findHolidaysByName(currentYear, holiday.getName());
            if (holidays == null || holidays.isEmpty()) {
                continue;
            }
            SolarTermItem item = new SolarTermItem();
            item.title = holiday.getName();
            item.date = String.format("%s月%s日", holiday.getMonth(), holiday.getDay());
            item.fullDate = String.format("%s年%s月%s日", currentYear, holiday.getMonth(), holiday.getDay());
            item.week = String.format("周%s", WeekUtil.getWeekDayText(CalendarUtils.getDayOfWeek(holiday.getYear(), holiday.getMonth(), holiday.getDay())));
            int count = 0;
            String datesWorkDays = "";
            String datesRest = "";
            // index of the last rest day, or the last index if there is none
            int lastRest = holidays.size() - 1;
            // Scanning backwards makes the first icon-1 match the last rest day, so the loop can
            // stop there.
            for (int i = holidays.size() - 1; i >= 0; i--) {
                Holiday h = holidays.get(i);
                if (h.getIcon() == 1) {
                    lastRest = i;
                    break;
                }
            }
            // Example: icon-1 entries on 2月10日, 2月11日 and 2月12日. The first gives count 1 and
            // appends "2月10日-", the middle one is skipped, and the last, at lastRest, appends
            // "2月12日". The result is dateRange "2月10日-2月12日" with count 3. A single rest day meets
            // both conditions at once and yields "2月10日-".
            for (int i = 0; i < holidays.size(); i++) {
                Holiday h = holidays.get(i);
                if (h.getIcon() == 1) {
                    count++;
                    // the first and last rest day form the range
                    if (count == 1 || i == lastRest) {
                        datesRest += String.format("%s月%s日", h.getMonth(), h.getDay());
                        if (count == 1) {
                            datesRest += "-";
                        }
                    }
                } else if (h.getIcon() == 2) {
                    // The separator added when the list is non-empty is an empty string, so icon-2
                    // dates end up joined back to back.
                    if (!TextUtils.isEmpty(datesWorkDays)) {
                        datesWorkDays += "";
                    }
                    datesWorkDays += String.format("%s月%s日", h.getMonth(), h.getDay());
                }
            }
            item.dateRange = datesRest;
            item.dateList = datesWorkDays;
            item.count = count;
            items.add(item);
        }
        getView().setItems(items);
    }

    /**
     * Keys are yyyyMMdd strings, so their integer values sort chronologically, for example
     * 20240106 before 20240120. The map's own iteration order does not matter because the list is
     * sorted afterwards.
     */
    private void loadSolarTerms() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        Map<String, String> map = CalendarUtil.getSolarTerms(currentYear);
        List<SolarTermItem> items = new ArrayList<>();
        for (String key : map.keySet()) {
            SolarTermItem item = new SolarTermItem();
            item.title = map.get(key);
            item.fullDate = DateUtil.convertDateFormat(key, "yyyyMMdd", "yyyy年MM月dd日");
            item.order = Integer.valueOf(key);
            items.add(item);
        }
        Collections.sort(items);
        getView().setItems(items);
    }

    private void loadFestivals() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        List<Holiday> data = HolidayStore.findHolidaysByYearAndIcon(currentYear, 3);
        List<SolarTermItem> marks = new ArrayList<>();
        for (Holiday holiday : data) {
            SolarTermItem item = new SolarTermItem();
            item.title = holiday.getName();
            String date = String.format("%s月%s日", holiday.getMonth(), holiday.getDay());
            item.week = String.format("周%s", WeekUtil.getWeekDayText(CalendarUtils.getDayOfWeek(holiday.getYear(), holiday.getMonth(), holiday.getDay())));
            item.date = date;
            item.fullDate = String.format("%s年%s月%s日", holiday.getYear(), holiday.getMonth(), holiday.getDay());
            Calendar calendar = Calendar.getInstance();
            // Calendar months are zero-based, hence getMonth() - 1.
            calendar.set(holiday.getYear(), holiday.getMonth() - 1, holiday.getDay());
            int diff = DateUtil.daysUntilBirthday(calendar);
            // A negative result from daysUntilBirthday is shown as 0 days.
            if (diff < 0) {
                item.dayDiff = 0;
            } else {
                item.dayDiff = diff;
            }
            marks.add(item);
        }
        getView().setItems(marks);
    }
}
