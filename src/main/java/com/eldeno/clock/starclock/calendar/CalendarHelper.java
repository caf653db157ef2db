package com.eldeno.clock.starclock.calendar;

import com.eldeno.clock.starclock.data.CalendarEventWriter;
import com.eldeno.clock.starclock.models.Alarm;

import org.litepal.LitePal;

/** Brings the clock's alarms into the calendar once. */
public class CalendarHelper {
    /** Writes a calendar event for each enabled alarm that was set before the calendar kept them. */
    public static void importOldEuiCalendar() {
        CalendarEventWriter writer = new CalendarEventWriter();
        for (Alarm alarm : LitePal.where("enable = 1").find(Alarm.class)) {
            writer.insertEvent(alarm);
        }
    }
}
