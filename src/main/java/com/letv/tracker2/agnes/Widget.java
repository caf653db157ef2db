/*
 * Represents one widget of an app and acts as a factory for the event and playback messages tied
 * to it, passing along its app id, run id, version and own id. Its props map collects free-form
 * properties. Each bldMsg call makes a fresh WidgetRequest with the creation time, ids, start id
 * and hardware type. It adds app_version and app_run_id, copies all props in and clears the map,
 * so a later build carries only props added since then.
 */
package com.letv.tracker2.agnes;

import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.proto.CommonMsgProto;
import com.letv.tracker.msg.proto.WidgetRequestProto;
import com.letv.tracker2.log.TrackerLog;
import com.letv.tracker2.enums.EventType;
import com.letv.tracker2.enums.Key;
import com.letv.tracker2.msg.bean.Version;

import java.util.HashMap;
import java.util.Map;

public final class Widget extends RptMsg {

    private String id;
    private String appId;
    /**
     * Set once at construction, so every request built from this widget carries its creation time.
     */
    private long timestamp;
    private Map<String, String> props = new HashMap<String, String>();
    private int count = 0;
    private Version version;
    private String runId;

    Widget(String appId, String session, Version version, String id) {
        this.appId = appId;
        this.version = version;
        this.id = id;
        this.runId = session;
        this.timestamp = System.currentTimeMillis();
    }

    public String getId() {
        return this.id;
    }

    public String getAppId() {
        return this.appId;
    }

    /**
     * Unlike VideoPlay, this dereferences version directly, so version must be non-null.
     */
    public String getAppVersion() {
        return this.version.hasRequiredFields() ? this.version.toString() : null;
    }

    /**
     * Keys that Key.isExsited recognizes are stored as "ERR:" + key, and null values become "".
     */
    public void addProp(String key, String value) {
        if (!Key.isExsited(key)) {
            this.props.put(key, value == null ? "" : value);
        } else {
            this.props.put("ERR:" + key, value == null ? "" : value);
        }
    }

    public void addProp(Key key, String value) {
        this.props.put(key.getKeyId(), value == null ? "" : value);
    }

    /**
     * Returns the live map, so a caller's changes show up in the next bldMsg, which also clears
     * it.
     */
    public Map<String, String> getProps() {
        return props;
    }

    public Event createEvent(EventType type) {
        return new Event(this.appId, this.runId, this.version, this.id, type);
    }

    public ItvEvent createItvEvent(EventType type) {
        return new ItvEvent(this.appId, this.runId, this.version, this.id, type);
    }

    /**
     * Names that match an EventType are prefixed with "ERR:", so free-form names cannot reuse a
     * predefined event name.
     */
    public Event createEvent(String name) {
        return (!EventType.isExsited(name)) ? new Event(this.appId, this.runId, this.version, this.id, name) : new Event(this.appId, this.runId, this.version, this.id, "ERR:" + name);
    }

    public ItvEvent createItvEvent(String name) {
        return (!EventType.isExsited(name)) ? new ItvEvent(this.appId, this.runId, this.version, this.id, name) : new ItvEvent(this.appId, this.runId, this.version, this.id, "ERR:" + name);
    }

    /**
     * Passes this widget's id, so the play request carries it as its widget id.
     */
    public VideoPlay createVideoPlay() {
        return new VideoPlay(this.appId, this.runId, this.version, this.id);
    }

    public MusicPlay createMusicPlay() {
        return new MusicPlay(this.appId, this.runId, this.version, this.id);
    }

    @Override
    public Object bldMsg() {

        WidgetRequestProto.WidgetRequest reqMsg = null;
        try {
            WidgetRequestProto.WidgetRequest.Builder widgetRequest = WidgetRequestProto.WidgetRequest
                    .newBuilder();
            widgetRequest.setCurrentTime(this.timestamp);
            widgetRequest.setAppId(this.appId);
            widgetRequest.setWidgetId(this.id);
            String startId = RequestBuilder.getStartId();
            String hardware = AgnesConfig.getInstance().getHardwareType();
            widgetRequest.setStartId(startId);
            widgetRequest.setHardwareType(hardware);

            // These are re-added on every build because the props map is cleared after each one.
            if (getAppVersion() != null) {
                props.put("app_version", getAppVersion());
            }

            props.put("app_run_id", this.runId);

            for (Map.Entry<String, String> prop : this.props.entrySet()) {
                CommonMsgProto.CommonMsg.Property.Builder reqPropBuilder = CommonMsgProto.CommonMsg.Property
                        .newBuilder();
                reqPropBuilder.setKey(prop.getKey());
                reqPropBuilder.setValue(prop.getValue());

                widgetRequest.addProps(reqPropBuilder);
            }
            this.props.clear();

            reqMsg = widgetRequest.build();
        } catch (Exception e) {
            TrackerLog.logException("AgnesTracker_Widget", "",
                    "Failed to build widget request", e);
        }

        return reqMsg;
    }
}
