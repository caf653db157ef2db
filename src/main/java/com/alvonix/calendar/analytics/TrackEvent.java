package com.alvonix.calendar.analytics;

import com.belletro.weather.analytics.EventLabels;

/**
 * The event types EventTracker reports, as the tracker names them.
 */
public final class TrackEvent {

    private TrackEvent() {
    }

    public static final class EventType {
        public static final String CLICK = EventLabels.EventTypes.CLICK;
        public static final String EXPOSE = EventLabels.EventTypes.EXPOSE;
    }

    public static final class Type {
        public static final String EXPOSE = EventLabels.EventTypes.EXPOSE;
    }
}
