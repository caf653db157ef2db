/*
 * Tracks one application run for the Agnes tracker: it collects a signed-in user, app store,
 * string properties and lifecycle actions, and bldMsg turns whatever is pending into an AppRequest
 * protobuf. Pending state is one-shot: bldMsg sends the user id and app store only when they were
 * set since the last build, and it drains the action list and property map, so each call reports
 * only what changed. The id, run id and Version object are handed to every Event, ItvEvent,
 * Widget, VideoPlay and MusicPlay created here, which ties those reports to this run.
 */
package com.letv.tracker2.agnes;

import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.proto.AppRequestProto;
import com.letv.tracker2.enums.AppStore;
import com.letv.tracker2.enums.AppType;
import com.letv.tracker2.enums.EventType;
import com.letv.tracker2.enums.Key;
import com.letv.tracker2.enums.LeUIApp;
import com.letv.tracker2.enums.TriggerSourceType;
import com.letv.tracker2.log.TrackerLog;
import com.letv.tracker2.msg.bean.Action;
import com.letv.tracker2.msg.bean.Version;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class App extends RptMsg {

	private String id;
	private String runId;
	private Version version;
	private String signedUserId;
	private AppStore appStore;
	private int pendingFlag = 0;
	private boolean signedUserSet = false;
	private boolean appStoreSet = false;
	private long timestamp;
	private Map<String, String> props = new HashMap<String, String>();
	private List<Action> actions = new ArrayList<Action>();

	/**
	 * An id that AppType or LeUIApp already knows is stored as "ERR:" plus the id, so a reserved
	 * name x becomes ERR:x. Either way a fresh run id is made from a random UUID with its dashes
	 * removed, giving 32 hex characters. The timestamp fixed here is the one every AppRequest from
	 * this object carries.
	 */
	App(String id) {
		if (!AppType.isExsited(id) && !LeUIApp.isExsited(id)) {//id not found
			this.version = new Version();
			this.id = id;
			this.runId = UUID.randomUUID().toString().replace("-", "");
		} else {//id exsited
			this.version = new Version();
			this.id = "ERR:"+id;
			this.runId = UUID.randomUUID().toString().replace("-", "");
		}

		timestamp = System.currentTimeMillis();
    }

	public String getId() {
		return id;
	}

	public String getRunId() {
		return runId;
	}

	public Version getVersion() {
		return version;
	}

	/**
	 * A null id clears signedUserSet, so bldMsg stops sending a user id. Any non-null id, even an
	 * empty one, is marked to be sent once by the next bldMsg.
	 */
	public void setSignedUserId(String signedUserId) {
		this.signedUserId = signedUserId;
		if (null == this.signedUserId) {
			this.signedUserSet = false;
		} else {
			this.signedUserSet = true;
		}
	}

	public String getSignedUserId() {
		return signedUserId;
	}
	
	public void setAppStore(AppStore appStore) {
		this.appStore = appStore;
		appStoreSet = true;
	}

	/**
	 * bldMsg calls this only after setAppStore has raised appStoreSet.
	 */
	public String getAppStore() {
		return appStore.toString();
	}

	public void setChannel(String value) {
		if (null != value) {
			props.put("channel", value);
		}
	}

    public void setStartFrom(String value) {
        if (null != value) {
            props.put("startFrom", value);
        }
    }

	public void setTriggerSource(TriggerSourceType source) {
		props.put("agnes_triggersource", source.getId());
	}

	/**
	 * A key that Key.isExsited recognises is stored as "ERR:" plus the key, so free-form names
	 * cannot pass as reserved keys, and a null value is stored as an empty string. Use the Key
	 * overload to set a reserved key.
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

	/**
	 * This follows the same rule as addProp with a "stats_" prefix: key k becomes stats_k, or
	 * ERR:stats_k when k is a reserved Key name.
	 */
	public void addStats(String key, String value) {
		if(!Key.isExsited(key)){//not exsited
			props.put("stats_"+key, null == value ? "" : value);
		}else{//key验证通过，添加分隔符ERR:
			props.put("ERR:stats_"+key, null == value ? "" : value);
		}
	}

	public void addStats(Key key, String value) {
		props.put("stats_"+key.getKeyId(), null == value ? "" : value);
	}

	public Map<String, String> getProps() {
		return props;
	}

	public void run() {
		Action action = new Action("run");
		actions.add(action);
	}

	public void ready() {
		Action action = new Action("ready");
		actions.add(action);
	}

	public void deactive() {
		Action action = new Action("deactive");
		actions.add(action);
	}

	public void deactive(String des) {
		Action action = new Action("deactive");
		action.setDes(des);
		actions.add(action);
	}

	public void exit() {
		Action action = new Action("exit");
		actions.add(action);
	}

	public void exit(String des) {
		Action action = new Action("exit");
		action.setDes(des);
		actions.add(action);
	}

	/**
	 * The login action carries the user id as its description, and the same id is queued for the
	 * next AppRequest.
	 */
	public void login(String userId) {
		Action action = new Action("login");
		action.setDes(userId);
		actions.add(action);
		setSignedUserId(userId);
	}

	/**
	 * The description is read before setSignedUserId(null), so the logout action names the user
	 * who was signed in. Clearing the id also drops a user id that has not yet been sent.
	 */
	public void logout() {
		Action action = new Action("logout");
		action.setDes(getSignedUserId());
		actions.add(action);
		setSignedUserId(null);
	}

	public Event createEvent(EventType eventType) {
		return new Event(id, runId, version, eventType);
	}

	/**
	 * After logging, this returns null when AgnesConfig has no positive send interval, so callers
	 * must check the result.
	 */
	public ItvEvent createItvEvent(EventType eventType){
		long snditv=AgnesConfig.getInstance().getSendInterval();
		if(snditv>0){
			return new ItvEvent(id, runId, version, eventType);
		}else{
			TrackerLog.logInfo("AgnesTracker_App", "", "createItvEvent error,snditv:"+snditv+",please pass senditv parameter in Agnes getInstance");
			return null;
		}
	}

	/**
	 * An event type name that EventType already defines gets an ERR: prefix, which keeps custom
	 * events apart from predefined ones.
	 */
	public Event createEvent(String eventType) {	//validate eventType is exsited or not
		if (!EventType.isExsited(eventType)) {
			return new Event(id, runId, version, eventType);
		} else {
			return new Event(id, runId, version, "ERR:"+eventType);
		}
	}

	public ItvEvent createItvEvent(String eventType){
		long snditv=AgnesConfig.getInstance().getSendInterval();
		ItvEvent ie=null;
		if(snditv<=0){
			TrackerLog.logInfo("AgnesTracker_App", "", "createItvEvent error,snditv:"+snditv+",please pass senditv parameter in Agnes getInstance");
		}else{
			if (!EventType.isExsited(eventType)) {
				ie=new ItvEvent(id, runId, version, eventType);
			}else{
				ie=new ItvEvent(id, runId, version, "ERR:"+eventType);
			}
		}
		
		return ie;
	}
	
	public Widget createWidget(String name) {
		return new Widget(id, runId, version, name);
	}

	public VideoPlay createVideoPlay() {
		return new VideoPlay(id, runId, version);
	}

	public MusicPlay createMusicPlay() {
		return new MusicPlay(id, runId, version);
	}

	/**
	 * Returns null when building throws, or when nothing is pending and Version lacks its required
	 * fields. Otherwise it returns an AppRequest with the app id, timestamp, start id, hardware
	 * type and an app_run_id property. Example: after run() and setChannel("x"), one call sends
	 * one action and the channel property. A second call with nothing new and no required version
	 * fields returns null.
	 */
	@Override
	public Object bldMsg() {
		boolean pendingVal = false;
		try {
			AppRequestProto.AppRequest.Builder appReqBldr = AppRequestProto.AppRequest.newBuilder();
			if (signedUserSet) {
				appReqBldr.setUserId(signedUserId);
				signedUserSet = false;
				pendingVal = true;
			}
			if (appStoreSet) {
				appReqBldr.setAppStore(getAppStore());
				appStoreSet = false;
				pendingVal = true;
			}
			if (!actions.isEmpty()) {
				for (Action act : actions) {
					appReqBldr.addActions(RequestBuilder.buildAction(act));
				}
				actions.clear();
				pendingVal = true;
			}
			if (!props.isEmpty()) {
				for (Map.Entry<String, String> entry : props.entrySet()) {
					com.letv.tracker.msg.proto.CommonMsgProto.CommonMsg.Property.Builder propertyBldr = com.letv.tracker.msg.proto.CommonMsgProto.CommonMsg.Property.newBuilder();
					propertyBldr.setKey(entry.getKey());
					propertyBldr.setValue(entry.getValue());
					appReqBldr.addProps(propertyBldr);
				}
				props.clear();
				pendingVal = true;
			}
			// The version alone is enough to emit a message, so once the required version fields
			// are set, every call produces a request even when nothing else changed.
			if (version.hasRequiredFields() || pendingVal) {
				if (version.hasRequiredFields()) {
					appReqBldr.setAppVersion(RequestBuilder.buildVersion(version));
				}
				appReqBldr.setCurrentTime(timestamp);
				appReqBldr.setAppId(id);

				// app_run_id is added straight to the builder rather than to props, so it never
				// stays in the map between builds.
				com.letv.tracker.msg.proto.CommonMsgProto.CommonMsg.Property.Builder propertyBldr = com.letv.tracker.msg.proto.CommonMsgProto.CommonMsg.Property.newBuilder();
				propertyBldr.setKey("app_run_id");
				propertyBldr.setValue(runId);
				appReqBldr.addProps(propertyBldr);

				String startId = RequestBuilder.getStartId();
				String hdwType = AgnesConfig.getInstance().getHardwareType();
				appReqBldr.setStartId(startId);
				appReqBldr.setHardwareType(hdwType);

				return appReqBldr.build();
			} else {
				TrackerLog.logInfo("AgnesTracker_App", "", "app:"+id+",empty message");
				return null;
			}
		} catch (Exception e) {
			TrackerLog.logException("AgnesTracker_App", "", "failed to build app request", e);
		}
		return null;
	}
}
