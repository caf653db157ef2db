/*
 * Plain holder for a group of WeekViewEvents with their shared all-day flag, day count, and start
 * and end times; callers fill the public fields directly.
 */
package com.belletro.weather.module.calendar.week;

import android.text.TextUtils;

import com.belletro.weather.util.DateUtil;

import java.util.Calendar;
import java.util.List;

public class GroupWeekViewEvent {
    public boolean isAllDay;
    /**
     * toString joins this list, so it must be set before printing.
     */
    public List<WeekViewEvent> events;
    public int dayCount;
    public Calendar startTime;
    public Calendar endTime;

    @Override
    public String toString() {
        // Times are printed via DateUtil, and the events are joined one per line.
        return "GroupWeekViewEvent{" +
                ", isAllDay=" + isAllDay +
                ", dayCount=" + dayCount +
                ", startTime=" + DateUtil.formatCalendar(startTime, "yyyy/MM/dd/HH:mm")+
                ", endTime=" + DateUtil.formatCalendar(endTime, "yyyy/MM/dd/HH:mm")+
                "events=" + TextUtils.join(", \n", events) +
                '}';
    }
}
