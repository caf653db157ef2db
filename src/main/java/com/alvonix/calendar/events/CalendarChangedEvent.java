package com.alvonix.calendar.events;

/** Posted when calendar data changed; type tells what (0 traffic restriction, 1 subscriptions). */
public class CalendarChangedEvent {
    public final int type;

    public CalendarChangedEvent(int type) {
        this.type = type;
    }
}
