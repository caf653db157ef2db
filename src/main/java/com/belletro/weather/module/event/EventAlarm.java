/*
 * Plain holder that pairs an event id with an alarm type and can also carry the Event; the
 * two-argument constructor leaves event null.
 */
package com.belletro.weather.module.event;

import com.alvonix.calendar.data.Event;

public class EventAlarm {
    public int id;
    public int alarmDefType;
    public Event event;

    public EventAlarm(int id, int alarmDefType) {
        this.id = id;
        this.alarmDefType = alarmDefType;
    }

    public EventAlarm(int id, int alarmDefType, Event event) {
        this.id = id;
        this.alarmDefType = alarmDefType;
        this.event = event;
    }
}
