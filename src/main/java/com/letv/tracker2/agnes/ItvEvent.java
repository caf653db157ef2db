package com.letv.tracker2.agnes;

import com.letv.tracker2.enums.EventType;
import com.letv.tracker2.msg.bean.Version;

/**
 * An event meant to be sent on the tracker's send interval rather than at once; it carries the
 * same data as any event.
 */
public class ItvEvent extends Event {

    ItvEvent(String appId, String runId, Version version, EventType eventType) {
        super(appId, runId, version, eventType);
    }

    ItvEvent(String appId, String runId, Version version, String id) {
        super(appId, runId, version, id);
    }

    ItvEvent(String appId, String runId, Version version, String widgetId, EventType eventType) {
        super(appId, runId, version, widgetId, eventType);
    }

    ItvEvent(String appId, String runId, Version version, String widgetId, String id) {
        super(appId, runId, version, widgetId, id);
    }
}
