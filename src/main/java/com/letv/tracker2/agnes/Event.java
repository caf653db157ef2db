/*
 * Holds one tracked event tied to an app's id, run id and Version, plus an optional widget id,
 * push id, result and string properties. bldMsg converts it to an EventRequest protobuf, and Batch
 * calls bldMsg on each event it has queued. App creates events through the package-private
 * constructors, and the timestamp is fixed when the event is created, not when it is built.
 */
package com.letv.tracker2.agnes;

import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.proto.EventRequestProto;
import com.letv.tracker2.enums.EventResult;
import com.letv.tracker2.enums.EventType;
import com.letv.tracker2.enums.Key;
import com.letv.tracker2.enums.Operation;
import com.letv.tracker2.enums.TriggerSourceType;
import com.letv.tracker2.log.TrackerLog;
import com.letv.tracker2.msg.bean.Version;

import java.util.HashMap;
import java.util.Map;

public class Event extends RptMsg {

	private String appId;
	private String runId;
	private Version version;
	private String id;
	private String widgetId;
	private EventResult result;
	private String pushId;
	private long timestamp;
	private Map<String, String> props = new HashMap<String, String>();
	private int flag = 0;

	Event(String appId, String runId, Version version, EventType eventType) {
		this.appId = appId;
		this.version = version;
		this.id = eventType.getEventId();
		this.timestamp = System.currentTimeMillis();
		this.runId = runId;
	}

	Event(String appId, String runId, Version version, String id) {
		this.appId = appId;
		this.version = version;
		this.id = id;
		this.timestamp = System.currentTimeMillis();
		this.runId = runId;
	}

	/**
	 * The widget forms also record a widget id, which bldMsg sends only when it is non-null.
	 */
	Event(String appId, String runId, Version version, String widgetId, EventType eventType) {
		this.appId = appId;
		this.version = version;
		this.widgetId = widgetId;
		this.id = eventType.getEventId();
		this.timestamp = System.currentTimeMillis();
		this.runId = runId;
	}

	Event(String appId, String runId, Version version, String widgetId, String id) {
		this.appId = appId;
		this.version = version;
		this.widgetId = widgetId;
		this.id = id;
		this.timestamp = System.currentTimeMillis();
		this.runId = runId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getId() {
		return id;
	}

	public String getAppId() {
		return appId;
	}

	/**
	 * This is null when the Version lacks its required fields, and then bldMsg omits the
	 * app_version property.
	 */
	public String getAppVersion() {
		return version.hasRequiredFields() ? version.toString() : null;
	}

	public String getWidgetId() {
		return widgetId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getPushId() {
		return pushId;
	}
	
	public void setResult(EventResult result) {
		this.result = result;
	}

	public String getResult() {
		return (null != result) ? result.getId() : null;
	}

	public void setOperationMethod(Operation operation) {
		props.put("op", operation.getId());
	}

	public void setTriggerSource(TriggerSourceType source) {
		props.put("agnes_triggersource", source.getId());
	}

	/**
	 * Reserved Key names get an ERR: prefix and null values become empty strings, the same as in
	 * App.addProp.
	 */
	public void addProp(String key, String value) {
		if(!Key.isExsited(key)){//not exsited
			props.put(key, null == value ? "" : value);
		}else{//key验证通过，添加分隔符ERR:
			props.put("ERR:"+key, null == value ? "" : value);
		}
	}

	public void addProp(Key key, String value) {
		props.put(key.getKeyId(), null == value ? "" : value);
	}
	
	public Map<String, String> getProps() {
		return props;
	}

	/**
	 * Builds the request from the event id, app id, timestamp, start id and hardware type, adding
	 * the widget id, push id and result only when they are present. app_version and app_run_id are
	 * put into props before the copy, and props is then cleared, so a second call sends only those
	 * two properties besides the fixed fields. Returns null if any step throws.
	 */
	@Override
	public Object bldMsg() {
		EventRequestProto.EventRequest msg = null;
		try {
			EventRequestProto.EventRequest.Builder eventReqBldr = EventRequestProto.EventRequest.newBuilder();
			eventReqBldr.setCurrentTime(timestamp);
			eventReqBldr.setEventId(id);
			eventReqBldr.setAppId(appId);

			String startId = RequestBuilder.getStartId();
			String hdwType = AgnesConfig.getInstance().getHardwareType();
			eventReqBldr.setStartId(startId);
			eventReqBldr.setHardwareType(hdwType);

			if (null != widgetId) {
				eventReqBldr.setWidgetId(widgetId);
			}
			
			if (null != pushId) {
				eventReqBldr.setPushId(pushId);
			}

			if (null != getResult()) {
				eventReqBldr.setResult(getResult());
			}

			if (null != getAppVersion()) {
				props.put("app_version", getAppVersion());
			}

			props.put("app_run_id", runId);
			for (Map.Entry<String, String> entry : props.entrySet()) {
				com.letv.tracker.msg.proto.CommonMsgProto.CommonMsg.Property.Builder propBldr = com.letv.tracker.msg.proto.CommonMsgProto.CommonMsg.Property.newBuilder();
				propBldr.setKey(entry.getKey());
				propBldr.setValue(entry.getValue());
				eventReqBldr.addProps(propBldr);
			}
			props.clear();

			msg = eventReqBldr.build();
		} catch (Exception e) {
			TrackerLog.logException("AgnesTracker_Event", "", "Failed to build event request", e);
		}
		return msg;
	}
}
