package com.alvonix.calendar.module.event;

import com.alvonix.calendar.data.Event;

/** Posted when an event's alarm was added (changeType 1) or removed (changeType 0). */
public class EventChangedEvent {
    public final int id;
    public final int changeType;
    public final Event event;

    public EventChangedEvent(int id, int changeType, Event event) {
        this.id = id;
        this.changeType = changeType;
        this.event = event;
    }
}
