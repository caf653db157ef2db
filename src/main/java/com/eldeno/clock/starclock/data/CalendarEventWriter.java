package com.eldeno.clock.starclock.data;

import com.alvonix.calendar.data.Event;
import com.eldeno.clock.starclock.models.Alarm;
import com.eldeno.clock.starclock.utils.AlarmTitles;

import java.util.Calendar;

import org.litepal.LitePal;

/**
 * Keeps a calendar event (type clock, followId the alarm's id) for each enabled clock alarm, so the
 * calendar and its search show the alarms.
 */
public class CalendarEventWriter {
    public void insert(Alarm alarm) {
        insertEvent(alarm);
    }

    public void update(Alarm alarm) {
        insertEvent(alarm);
    }

    /** Writes the alarm's event at its next time, replacing the one it had. */
    public void insertEvent(Alarm alarm) {
        Event event = LitePal.where("followId = ? and eventType = ?", String.valueOf(alarm.getId()),
                String.valueOf(Event.EVENT_TYPE_CLOCK)).findFirst(Event.class);
        if (event == null) {
            event = new Event();
        }
        Calendar time = alarm.getAlarmTime(Calendar.getInstance());
        event.setEventType(Event.EVENT_TYPE_CLOCK)
                .setFollowId(alarm.getId())
                .setTitle(AlarmTitles.getTitle(alarm))
                .setStartTime(time.getTime())
                .setEndTime(time.getTime());
        event.save();
    }

    public void deleteEvent(Alarm alarm) {
        delete(alarm.getId());
    }

    public void delete(int alarmId) {
        LitePal.deleteAll(Event.class, "followId = ? and eventType = ?", String.valueOf(alarmId),
                String.valueOf(Event.EVENT_TYPE_CLOCK));
    }
}
