/*
 * Accumulates one video playback session into a protobuf PlayRequest builder and turns it into
 * report messages. Setters write straight into the builder and compare the new value with the last
 * recorded one, so only real changes mark the object dirty. Action methods append named Action
 * entries. Property methods fill two maps: one is emptied after each build, the other is kept and
 * resent every time. bldMsg returns null until something changes; then it flushes both maps into
 * the builder, builds the request, and clears the actions, props and from field, so the next
 * message carries only new actions and one-shot props.
 */
package com.letv.tracker2.agnes;

import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.proto.CommonMsgProto;
import com.letv.tracker.msg.proto.PlayRequestProto;
import com.letv.tracker2.log.TrackerLog;
import com.letv.tracker2.enums.BufferCause;
import com.letv.tracker2.enums.FailedCause;
import com.letv.tracker2.enums.Key;
import com.letv.tracker2.enums.NetworkModel;
import com.letv.tracker2.enums.Operation;
import com.letv.tracker2.enums.PlayStart;
import com.letv.tracker2.enums.PlayType;
import com.letv.tracker2.enums.StreamType;
import com.letv.tracker2.enums.UserType;
import com.letv.tracker2.msg.bean.Action;
import com.letv.tracker2.msg.bean.Version;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class VideoPlay extends RptMsg {
	private String id;
	private Version version;
	private String session;
	private String videoId;
	private String widgetId;
	private String appId;
	private String url;
	private PlayType playType;
	private String bitStream;
	private String from;
	/**
	 * Shared builder that all setters and actions write into between builds. bldMsg clears its
	 * actions, props and from field after each build, while vid, url, type, stream and length
	 * persist into later messages.
	 */
	private PlayRequestProto.PlayRequest.Builder request_builder;

	/**
	 * These last-reported values decide whether a setter marks the object dirty. init sets the
	 * string ones to "" so the equals checks never dereference null.
	 */
	private String lastVideoId;
	private String lastPlayType;
	private String lastBitStream;
	private String lastUrl;
	private UserType userType;
	private String stationId;
	private NetworkModel networkModel;
	private String liveId;
	private String playerVersion;

	public String getId() {
		return this.id;
	}

	public String getAppId() {
		return this.appId;
	}

	public String getWidgetId() {
		return this.widgetId;
	}

	/**
	 * Set by any change, prop or action. bldMsg builds only while this is true and resets it after
	 * a successful build.
	 */
	private boolean dirty;

	/**
	 * A value of -1 means unset. setVideoLength ignores anything at or below -1, so 0 is accepted
	 * as a real length.
	 */
	private int videoLength = -1;
	private int lastVideoLength = -1;
	private long timestamp;
	/**
	 * Pre-incremented in sendHeartbeat, so the first heartbeat reports 1. bldMsg never resets it,
	 * so the count runs across every message of this play.
	 */
	private int heartbeatCount;
	/**
	 * One-shot properties: they are copied into the builder and then cleared on each successful
	 * bldMsg.
	 */
	private Map<String, String> props = new HashMap<String, String>();
	/**
	 * Persistent properties, resent with every built message. putCommonProp and setCommonKeyProp
	 * skip a value equal to the one already stored, so repeats do not mark the object dirty.
	 */
	private Map<String, String> commonProps = new HashMap<String, String>();

        public void setCaller(String caller) {
            putCommonProp("caller", caller);
        }

	/**
	 * Returns null when there is no version or the version lacks its required fields.
	 */
	public String getAppVersion() {
		if (this.version != null && this.version.hasRequiredFields()) {
			return this.version.toString();
		}
		return null;
	}

	/**
	 * Called by both constructors. It reads this.widgetId, so that field must already be assigned
	 * before init runs.
	 */
	private void init(String appId, String session, Version version) {
		this.request_builder = PlayRequestProto.PlayRequest.newBuilder();
		this.appId = appId;
		this.version = version;

		this.session = session;
		// The play id is a random UUID with its dashes removed, giving 32 hex characters. It is
		// also written into the builder as the play id.
		this.id = UUID.randomUUID().toString().replace("-", "");
		this.timestamp = System.currentTimeMillis();
		this.lastVideoId = "";
		this.lastPlayType = "";
		this.lastBitStream = "";
		this.lastUrl = "";
		// Construction alone does not make the object dirty, so bldMsg returns null until some
		// setter, prop or action runs.
		this.dirty = false;
		this.request_builder.setCurrentTime(this.timestamp);
		this.request_builder.setPlayId(this.id);
		if (appId != null) {
			this.request_builder.setAppId(appId);
		}
		if (this.widgetId != null) {
			this.request_builder.setWidgetId(this.widgetId);
		}
		String startId = RequestBuilder.getStartId();
		String hardware = AgnesConfig.getInstance().getHardwareType();

		this.request_builder.setStartId(startId);
		this.request_builder.setHardwareType(hardware);

                // app_version and app_run_id go into commonProps so they are attached to every
                // built message. They are put directly, without the reserved-key check that
                // putCommonProp applies.
                if(getAppVersion()!=null)
                    this.commonProps.put("app_version", getAppVersion());
                commonProps.put("app_run_id", this.session);
	}

	VideoPlay(String appId, String session, Version version) {
		init(appId, session, version);
	}

	VideoPlay(String appId, String session, Version version, String widgetId) {
		// Assigned before init, because init copies widgetId into the builder only when it is
		// non-null.
		this.widgetId = widgetId;
		init(appId, session, version);
	}

	public String getVideoId() {
		return this.videoId;
	}

	/**
	 * A null argument is ignored. The builder is always updated, but dirty is set only when the id
	 * differs from the last one. Example: setVideoId("a") called twice marks the object dirty
	 * once.
	 */
	public void setVideoId(String videoId) {
		if (videoId == null) {
			return;
		}
		this.videoId = videoId;
		this.request_builder.setVid(this.videoId);

		if (!(this.lastVideoId.equals(this.videoId))) {
			this.dirty = true;
			this.lastVideoId = this.videoId;
		}
	}

	public int getVideoLength() {
		return this.videoLength;
	}

	public void setVideoLength(int videoLength) {
		if (videoLength <= -1) {
			return;
		}
		this.videoLength = videoLength;
		this.request_builder.setLength(this.videoLength);

		if (this.videoLength != this.lastVideoLength) {
			this.dirty = true;
			this.lastVideoLength = this.videoLength;
		}
	}

	/**
	 * The object is marked dirty only when the type's id string differs from the last one
	 * recorded.
	 */
	public void setType(PlayType playType) {
		if (playType == null) {
			return;
		}
		this.playType = playType;
		String id = this.playType.getId();

		this.request_builder.setType(id);

		if (!(this.lastPlayType.equals(id))) {
			this.dirty = true;
			this.lastPlayType = id;
		}
	}

	public String getBitStream() {
		return this.bitStream;
	}

	/**
	 * Uses the enum's toString as the stream text. Both overloads share lastBitStream, so the enum
	 * and the string form with the same text count as unchanged.
	 */
	public void setBitStream(StreamType streamtype) {
		if (streamtype == null) {
			return;
		}
		this.bitStream = streamtype.toString();
		this.request_builder.setStream(this.bitStream);

		if (!(this.lastBitStream.equals(this.bitStream))) {
			this.dirty = true;
			this.lastBitStream = this.bitStream;
		}
	}

	public void setBitStream(String bitStream) {
		if (bitStream == null) {
			return;
		}
		this.bitStream = bitStream;
		this.request_builder.setStream(this.bitStream);

		if (!(this.lastBitStream.equals(this.bitStream))) {
			this.dirty = true;
			this.lastBitStream = this.bitStream;
		}
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		if (url == null) {
			return;
		}
		this.url = url;
		this.request_builder.setUrl(this.url);

		if (!(this.lastUrl.equals(this.url))) {
			this.dirty = true;
			this.lastUrl = this.url;
		}
	}

	public String getFrom() {
		return this.from;
	}

	/**
	 * Unlike the other setters, this always marks the object dirty. bldMsg clears from after each
	 * build, so the value must be set again to appear in a later message.
	 */
	public void setFrom(String from) {
		if (from == null) {
			return;
		}
		this.from = from;
		this.request_builder.setFrom(this.from);

		this.dirty = true;
	}

	public String getPlayerVersion() {
		return this.playerVersion;
	}

	/**
	 * The version travels as a one-shot "version" prop through addProp, which applies the
	 * reserved-key check. After a build it is gone, and bldMsg also nulls this field.
	 */
	public void setPlayerVersion(String playerVersion) {
		if (playerVersion == null) {
			return;
		}
		this.dirty = true;
		this.playerVersion = playerVersion;
		addProp("version", this.playerVersion);
	}

	/**
	 * Returns the value last set by switchStation. setStation writes only to commonProps.
	 */
	public String getStation() {
		return this.stationId;
	}

	public void setStation(String stationId) {
		putCommonProp("stationId", stationId);
	}

	public String getLiveId() {
		return this.liveId;
	}

	public void setLiveId(String liveId) {
		putCommonProp("liveId", liveId);
	}

	/**
	 * Sent as a one-shot "userType" prop using the enum's toString. bldMsg nulls the field after a
	 * build, so getUserType then returns null.
	 */
	public void setUserType(UserType userType) {
		if (userType == null) {
			return;
		}
		this.dirty = true;
		this.userType = userType;
		addProp("userType", this.userType.toString());
	}

	/**
	 * Stored in commonProps under Key.networkType's key id. getNetworkModel reads a field that
	 * only switchNetworkModel sets.
	 */
	public void setNetworkModel(NetworkModel networketModel) {
		if (networketModel == null) {
			return;
		}
		setCommonKeyProp(Key.networkType, networketModel.getId());
	}

	public void setProductCode(String pcode) {
		putCommonProp("pcode", pcode);
	}

	public void setAuid(String auid) {
		setCommonKeyProp(Key.auid, auid);

	}

	public void setChannelId(String channelId) {
		putCommonProp("channel_id", channelId);
	}

	public void setAlbumId(String albumId) {
		putCommonProp("album_id", albumId);
	}

	public void setSubjectId(String subjectId) {

		putCommonProp("subject_id", subjectId);
	}

	public void setAdType(String type) {
		putCommonProp("is_ad", type);
	}

	public void setMemberType(String type) {
		putCommonProp("vip_type", type);
	}

	public void setPayType(String payType) {
		putCommonProp("payment", payType);
	}

	public void setPush(String push) {
		putCommonProp("push_type", push);
	}

	public void setCdeAppId(String cdeAppId) {

		putCommonProp("cde_id", cdeAppId);
	}

	public void setCdeVersion(String cdeVersion) {
		putCommonProp("cde_version", cdeVersion);
	}

	public void setInvokePlayType(String invokePlayType) {
		putCommonProp("ipt", invokePlayType);
	}

	public String getType() {
		return this.playType != null ? this.playType.getId() : null;
	}

	/**
	 * A key that Key.isExsited recognizes is stored as "ERR:" + key, so a caller string cannot
	 * occupy a reserved key; a null value becomes "". This always marks the object dirty, even
	 * when the entry is unchanged.
	 */
	public void addProp(String key, String value) {
		this.dirty = true;
		if (!Key.isExsited(key)) {
			this.props.put(key, value == null ? "" : value);
		} else {
			this.props.put("ERR:" + key, value == null ? "" : value);
		}
	}

	/**
	 * Enum keys skip the reserved-key check and are stored under their key id.
	 */
	public void addProp(Key key, String value) {
		this.dirty = true;
		this.props.put(key.getKeyId(), value == null ? "" : value);
	}

	/**
	 * A null value is ignored, and a value equal to the one stored under this key is a no-op that
	 * leaves dirty untouched. Reserved keys get the "ERR:" prefix, as in addProp.
	 */
	private void putCommonProp(String key, String value) {
		if (value == null) {
			return;
		}
		String preValue = this.commonProps.get(key);
		if (value.equals(preValue)) {
			return;
		}
		this.dirty = true;
		if (!Key.isExsited(key))
			this.commonProps.put(key, value == null ? "" : value);
		else
			this.commonProps.put("ERR:" + key, value == null ? "" : value);
	}

	/**
	 * Same change check as putCommonProp, but keyed by the enum's key id and with no prefixing.
	 */
	private void setCommonKeyProp(Key key, String value) {
		if (key == null) {
			return;
		}
		if (value == null) {
			return;
		}
		String k = key.getKeyId();
		String preValue = this.commonProps.get(k);
		if (value.equals(preValue)) {
			return;
		}
		this.dirty = true;
		this.commonProps.put(key.getKeyId(), value == null ? "" : value);
	}

	public String getUserType() {
		return this.userType != null ? this.userType.getId() : null;
	}

	public String getNetworkModel() {
		return this.networkModel != null ? this.networkModel.getId() : null;
	}

	/**
	 * Converts the bean through RequestBuilder.buildAction and appends it. Actions accumulate in
	 * order until the next successful bldMsg clears them.
	 */
	private void sendAction(Action action) {
		this.dirty = true;
		CommonMsgProto.CommonMsg.Action commonAction = RequestBuilder.buildAction(action);

		this.request_builder.addActions(commonAction);
	}

	/**
	 * Each of these lifecycle markers appends a property-less Action named by its fixed string.
	 * Nothing checks that start and end calls pair up or arrive in order.
	 */
	public void launch() {
		Action action = new Action("launch");
		sendAction(action);
	}

	public void startInit() {
		Action action = new Action("start_init");
		sendAction(action);
	}

	public void midstartInit() {
		Action action = new Action("mid_start_init");
		sendAction(action);
	}

	public void endInit() {
		Action action = new Action("end_init");
		sendAction(action);
	}

	public void startUserCenter() {
		Action action = new Action("start_user_center");
		sendAction(action);
	}

	public void endUserCenter() {
		Action action = new Action("end_user_center");
		sendAction(action);
	}

	public void startTheatreChain() {
		Action action = new Action("start_theatre_chain");
		sendAction(action);
	}

	public void endTheatreChain() {
		Action action = new Action("end_theatre_chain");
		sendAction(action);
	}

	public void startAD() {
		Action action = new Action("start_ad");
		sendAction(action);
	}

	public void endAD() {
		Action action = new Action("end_ad");
		sendAction(action);
	}

	public void startMediaSource() {
		Action action = new Action("start_media_source");
		sendAction(action);
	}

	public void endMediaSource() {
		Action action = new Action("end_media_source");
		sendAction(action);
	}

	public void startGslb() {
		Action action = new Action("start_gslb");
		sendAction(action);
	}

	public void endGslb() {
		Action action = new Action("end_gslb");
		sendAction(action);
	}

	public void startCload() {
		Action action = new Action("start_cload");
		sendAction(action);
	}

	public void endCload() {
		Action action = new Action("end_cload");
		sendAction(action);
	}

	/**
	 * With a null start type nothing is recorded, and the object is not marked dirty.
	 */
	public void startPlay(PlayStart playStart) {
		if (playStart == null) {
			return;
		}
		Action action = new Action("start_play");
		action.addProp("startType", playStart.toString());
		sendAction(action);
	}

	/**
	 * The action is skipped only when both parts are absent. Example: midPlay(30, null) sends
	 * progress "30" alone, and midPlay(-1, s) sends only startType.
	 */
	public void midPlay(int currentPosition, PlayStart playStart) {
		if ((currentPosition < 0) && (playStart == null)) {
			return;
		}
		Action action = new Action("mid_play");
		if (currentPosition >= 0) {
			action.addProp("progress", Integer.toString(currentPosition));
		}
		if (playStart != null) {
			action.addProp("startType", playStart.toString());
		}
		sendAction(action);
	}

	/**
	 * Besides recording the switch, this calls setBitStream, so the builder's stream and
	 * lastBitStream also change for later messages.
	 */
	public void switchBitStream(StreamType streamType) {
		if (streamType == null) {
			return;
		}
		Action action = new Action("switch_bitStream");
		action.addProp("bitStream", streamType.toString());
		setBitStream(streamType);
		sendAction(action);
	}

	public void switchBitStream(String bitStream) {
		if (bitStream == null) {
			return;
		}
		Action action = new Action("switch_bitStream");
		action.addProp("bitStream", bitStream);
		setBitStream(bitStream);
		sendAction(action);
	}

	/**
	 * Updates both the stationId field read by getStation and the persistent commonProps entry.
	 */
	public void switchStation(String stationId) {
		if (stationId == null) {
			return;
		}
		Action action = new Action("switch_station");
		action.addProp("stationId", stationId);
		this.stationId = stationId;
		putCommonProp("stationId", this.stationId);
		sendAction(action);
	}

	/**
	 * A null model still sends the action, just without a networkModel prop. This does not touch
	 * the networkType entry in commonProps.
	 */
	public void switchNetworkModel(NetworkModel networketModel) {
		Action action = new Action("switch_network_model");
		if (networketModel != null) {
			action.addProp("networkModel", networketModel.getId());
			this.networkModel = networketModel;
		}
		sendAction(action);
	}

	public void sendHeartbeat(int progress, int interval) {
		Action action = new Action("heartbeat");
		action.addProp("prg", String.valueOf(progress));
		action.addProp("interval", String.valueOf(interval));

		action.addProp("heartCount", String.valueOf(++this.heartbeatCount));
		sendAction(action);
	}

	public void moveTo(int from, int to, Operation operation) {
		Action action = new Action("move_to");
		action.addProp("from", String.valueOf(from));
		action.addProp("to", String.valueOf(to));
		if (operation != null) {
			action.addProp("op", operation.getId());
		}
		sendAction(action);
	}

	/**
	 * The cause is optional. Progress is always sent as its decimal string.
	 */
	public void beginBuffer(int progress, BufferCause cause) {
		Action action = new Action("beginBuffer");
		action.addProp("prg", String.valueOf(progress));
		if (cause != null) {
			action.addProp("cause", cause.getId());
		}
		sendAction(action);
	}

	public void endBuffer() {
		Action action = new Action("endBuffer");
		sendAction(action);
	}

	public void cancel(int progress) {
		Action action = new Action("cancel");
		action.addProp("prg", String.valueOf(progress));
		sendAction(action);
	}

	public void finish() {
		Action action = new Action("finish");
		sendAction(action);
	}

	/**
	 * The failed overloads differ only in whether the cause is an enum id or free text, and
	 * whether an error message is added. Null optional parts are omitted.
	 */
	public void failed(int progress, FailedCause cause) {
		Action action = new Action("failed");
		action.addProp("prg", String.valueOf(progress));
		if (cause != null) {
			action.addProp("cause", cause.getId());
		}
		sendAction(action);
	}

	public void failed(int progress, String cause) {
		Action action = new Action("failed");
		action.addProp("prg", String.valueOf(progress));
		if (cause != null) {
			action.addProp("cause", cause);
		}
		sendAction(action);
	}

	public void failed(int progress, FailedCause cause, String errMsg) {
		Action action = new Action("failed");
		action.addProp("prg", String.valueOf(progress));
		if (cause != null) {
			action.addProp("cause", cause.getId());
		}
		if (errMsg != null) {
			action.addProp("errMsg", errMsg);
		}
		sendAction(action);
	}

	public void failed(int progress, String cause, String errMsg) {
		Action action = new Action("failed");
		action.addProp("prg", String.valueOf(progress));
		if (cause != null) {
			action.addProp("cause", cause);
		}
		if (errMsg != null) {
			action.addProp("errMsg", errMsg);
		}
		sendAction(action);
	}

	public void pause(int position) {
		Action action = new Action("pause");
		action.addProp("prg", String.valueOf(position));
		sendAction(action);
	}

	public void resume(int position) {
		Action action = new Action("resume");
		action.addProp("prg", String.valueOf(position));
		sendAction(action);
	}

	/**
	 * The action name is prefixed with "ext_". Example: name "seek" produces an action named
	 * "ext_seek" with prg and duration props.
	 */
	public void addAction(int progress, String name, int duration) {
		Action action = new Action("ext_" + name);
		action.addProp("prg", String.valueOf(progress));
		action.addProp("duration", String.valueOf(duration));
		sendAction(action);
	}

	/**
	 * props must be non-null, since its entrySet is iterated directly. Its entries are added to
	 * the action after prg and duration.
	 */
	public void addAction(int progress, String name, int duration,
			HashMap<String, String> props) {
		Action action = new Action("ext_" + name);
		action.addProp("prg", String.valueOf(progress));
		action.addProp("duration", String.valueOf(duration));
		for (Map.Entry<String, String> prop : props.entrySet()) {
			action.addProp(prop.getKey(), prop.getValue());
		}
		sendAction(action);
	}

	/**
	 * The phase name is prefixed with "ext_start_", and endPhase uses "ext_end_".
	 */
	public void startPhase(String phaseName) {
		Action action = new Action("ext_start_" + phaseName);
		sendAction(action);
	}

	public void endPhase(String phaseName) {
		Action action = new Action("ext_end_" + phaseName);
		sendAction(action);
	}

	/**
	 * Returns null when nothing changed since the last build, or when building throws (the
	 * exception is logged). Otherwise one-shot props are copied first, then the persistent props.
	 */
	@Override
	public Object bldMsg() {
		PlayRequestProto.PlayRequest reqMsg = null;
		try {
			if (this.dirty) {
				for (Map.Entry<String, String> prop : this.props.entrySet()) {
					CommonMsgProto.CommonMsg.Property.Builder reqPropBuilder = CommonMsgProto.CommonMsg.Property
							.newBuilder();
					reqPropBuilder.setKey(prop.getKey());
					reqPropBuilder.setValue(prop.getValue());

					this.request_builder.addProps(reqPropBuilder);
				}
				// One-shot props are dropped right after copying, so they appear in only one
				// message.
				this.props.clear();
				for (Map.Entry<String, String> prop : this.commonProps
						.entrySet()) {
					CommonMsgProto.CommonMsg.Property.Builder reqPropBuilder = CommonMsgProto.CommonMsg.Property
							.newBuilder();
					reqPropBuilder.setKey(prop.getKey());
					reqPropBuilder.setValue(prop.getValue());

					this.request_builder.addProps(reqPropBuilder);
				}
				reqMsg = this.request_builder.build();

				// Clearing after the build keeps actions, props and from out of the next message.
				// Persistent props are re-added on each build, which is why the builder's props
				// can be cleared safely.
				this.request_builder.clearActions();
				this.request_builder.clearProps();
				this.request_builder.clearFrom();
				this.playerVersion = null;
				this.userType = null;
				this.dirty = false;
			}

		} catch (Exception e) {
			TrackerLog.logException("AgnesTracker_VideoPlay", "",
					"Failed to build video play request", e);
		}

		return reqMsg;
	}

	/**
	 * Overrides the base measure with the protobuf serialized size of the request as it would be
	 * built now. It temporarily adds both maps to the builder, builds, then clears the builder's
	 * props. Those props are empty between builds anyway, so the builder ends where it started,
	 * and actions are kept.
	 */
	@Override
	public int getMsglen() {
		for (Map.Entry<String, String> prop : this.props.entrySet()) {
			CommonMsgProto.CommonMsg.Property.Builder reqPropBuilder = CommonMsgProto.CommonMsg.Property
					.newBuilder();
			reqPropBuilder.setKey(prop.getKey());
			reqPropBuilder.setValue(prop.getValue());

			this.request_builder.addProps(reqPropBuilder);
		}
		for (Map.Entry<String, String> prop : this.commonProps.entrySet()) {
			CommonMsgProto.CommonMsg.Property.Builder reqPropBuilder = CommonMsgProto.CommonMsg.Property
					.newBuilder();
			reqPropBuilder.setKey(prop.getKey());
			reqPropBuilder.setValue(prop.getValue());

			this.request_builder.addProps(reqPropBuilder);
		}
		int size = this.request_builder.build().getSerializedSize();

		this.request_builder.clearProps();
		return size;

	}
}
