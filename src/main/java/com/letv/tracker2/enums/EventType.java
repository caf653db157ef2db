package com.letv.tracker2.enums;

/**
 * The tracker's own event types, sent under their ids. The app passes their names (toString) as
 * event types of its own.
 */
public enum EventType {
    Add("add"),
    Click("click"),
    Expose("expose"),
    Glide("glide"),
    Send("send");

    private final String eventId;

    EventType(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    public static boolean isExsited(String id) {
        for (EventType value : values()) {
            if (value.eventId.equals(id)) {
                return true;
            }
        }
        return false;
    }
}
