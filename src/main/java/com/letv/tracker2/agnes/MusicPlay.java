/*
 * Records one music playback for the Agnes tracker. Setters stage song details, action methods
 * queue steps such as loading, buffering, heartbeats and seeks, and bldMsg drains everything into
 * a MusicPlayRequest. Each play gets its own random 32-character play id, while the app id, run id
 * and Version come from the creating App. Most staged fields are sent once and then reset, so each
 * bldMsg reports only what changed since the previous one, and setPreMusic links plays by copying
 * another play's id.
 */
package com.letv.tracker2.agnes;

import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.proto.MusicPlayRequestProto;
import com.letv.tracker2.enums.BufferCause;
import com.letv.tracker2.enums.Key;
import com.letv.tracker2.enums.MusicPlayMode;
import com.letv.tracker2.enums.NetworkModel;
import com.letv.tracker2.log.TrackerLog;
import com.letv.tracker2.msg.bean.Action;
import com.letv.tracker2.msg.bean.Version;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class MusicPlay extends RptMsg {

	private String id;
	private String appId;
	private String runId;
	private Version version;
	private String widgetId;
	private String songId;
	private String albumId;
	private int musicLength;
	private String bitStream;
	private String from;
	private String station;
	private NetworkModel networkModel;
	private String prePlayId;
	private Map<String, String> props = new HashMap<String, String>();
	private int flag = 0;
	private List<Action> actions = new ArrayList<Action>();
	private long timestamp;
	/**
	 * True once songId has been sent; startPlay resets it so that the song id goes out again.
	 */
	private boolean started = false;
	/**
	 * Counts heartbeats over the whole play and is never reset, so the nth heartbeat reports n.
	 */
	private int heartCount;

	/**
	 * The play id is a random UUID with its dashes removed, and the timestamp set here is sent
	 * with every request for this play.
	 */
	MusicPlay(String appId, String runId, Version version) {
		this.appId = appId;
		this.version = version;
		this.runId = runId;
		this.id = UUID.randomUUID().toString().replace("-", "");
		this.timestamp = System.currentTimeMillis();
	}

	MusicPlay(String appId, String runId, Version version, String widgetId) {
		this.appId = appId;
		this.version = version;
		this.runId = runId;
		this.widgetId = widgetId;
		this.id = UUID.randomUUID().toString().replace("-", "");
		this.timestamp = System.currentTimeMillis();
	}

	public String getId() {
		return id;
	}

	public String getAppVersion() {
		return version.hasRequiredFields() ? version.toString() : null;
	}

	public void setSongId(String value) {
		this.songId = value;
	}

	public void setAlbumId(String value) {
		this.albumId = value;
	}

	/**
	 * Only values above zero are sent, and bldMsg sets the field to -1 afterwards, so a length is
	 * reported once per call to this setter.
	 */
	public void setMusicLength(int value) {
		this.musicLength = value;
	}

	public void setBitStream(String value) {
		this.bitStream = value;
	}

	public void setFrom(String value) {
		this.from = value;
	}

	public void setStation(String value) {
		this.station = value;
	}

	public void setNetworkModel(NetworkModel value) {
		this.networkModel = value;
	}
	
	/**
	 * Copies the other play's id, which bldMsg sends once as prePlayId. musicPlay must be
	 * non-null.
	 */
	public void setPreMusic(MusicPlay musicPlay) {
		this.prePlayId = musicPlay.getId();
	}

	/**
	 * The play mode is stored as a property, so it makes the next bldMsg emit a request even when
	 * nothing else is pending.
	 */
	public void setPlayMode(MusicPlayMode mode) {
		if (null != mode) {
			props.put("playMode", mode.toString());
		}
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
	
	public void launch() {
		Action action = new Action("launch");
		actions.add(action);
	}

	public void startInit() {
		Action action = new Action("start_init");
		actions.add(action);
	}

	public void endInit() {
		Action action = new Action("end_init");
		actions.add(action);
	}

	public void startLoad() {
		Action action = new Action("start_load");
		actions.add(action);
	}

	public void endLoad() {
		Action action = new Action("end_load");
		actions.add(action);
	}

	/**
	 * Clearing started makes the next bldMsg send songId again alongside this action.
	 */
	public void startPlay() {
		Action action = new Action("start_play");
		actions.add(action);
		started = false;
	}

	public void switchBitStream(String value) {
		Action action = new Action("switch_bit_stream");
		action.addProp("bitStream", value);
		actions.add(action);
	}

	public void switchStation(String value) {
		Action action = new Action("switch_station");
		action.addProp("stationId", value);
		actions.add(action);
	}

	public void switchNetworkModel(NetworkModel model) {
		Action action = new Action("switch_network_model");
		if (null != model) {
			action.addProp("networkModel", model.getId());
		}
		actions.add(action);
	}

	/**
	 * heartCount is raised before it is recorded, so three calls report heartCount 1, 2 and 3.
	 */
	public void sendHeartbeat(int prg, int interval) {
		Action action = new Action("heartbeat");
		action.addProp("prg", String.valueOf(prg));
		action.addProp("interval", String.valueOf(interval));
		heartCount++;
		action.addProp("heartCount", String.valueOf(heartCount));
		actions.add(action);
	}

	public void switchPlayMode(MusicPlayMode mode) {
		Action action = new Action("switch_play_mode");
		if (null != mode) {
			action.addProp("playMode", mode.toString());
		}
		actions.add(action);
	}

	public void moveTo(int srcPrg, int desPrg) {
		Action action = new Action("move_to");
		action.addProp("from", String.valueOf(srcPrg));
		action.addProp("to", String.valueOf(desPrg));
		actions.add(action);
	}

	public void beginBuffer(int prg, BufferCause cause) {
		Action action = new Action("begin_buffer");
		action.addProp("prg", String.valueOf(prg));
		if (null != cause) {
			action.addProp("cause", cause.getId());
		}
		actions.add(action);
	}

	public void endBuffer() {
		Action action = new Action("end_buffer");
		actions.add(action);
	}

	public void cancel(int prg) {
		Action action = new Action("cancel");
		action.addProp("prg", String.valueOf(prg));
		actions.add(action);
	}

	public void finish() {
		Action action = new Action("finish");
		actions.add(action);
	}

	public void failed(int prg, String errMsg) {
		Action action = new Action("failed");
		action.addProp("prg", String.valueOf(prg));
		action.addProp("errMsg", errMsg);
		actions.add(action);
	}

	public void pause(int prg){
		Action action = new Action("pause");
		action.addProp("prg", String.valueOf(prg));
		actions.add(action);
	}

	public void resume(int prg){
		Action action = new Action("resume");
		action.addProp("prg", String.valueOf(prg));
		actions.add(action);
	}

	/**
	 * 记录扩展活动
	 * 
	 * @param prg
	 *            播放进度
	 * @param eventType
	 *            活动名，自动添加前缀"ext_"
	 * @param eventCount
	 *            作为 duration 上报
	 */
	public void addAction(int prg, String eventType, int eventCount) {
		// The ext_ prefix turns a custom name such as skip into ext_skip, which keeps it apart
		// from the built-in action names.
		Action action = new Action("ext_" + eventType);
		action.addProp("prg", String.valueOf(prg));
		action.addProp("duration", String.valueOf(eventCount));
		actions.add(action);
	}

	/**
	 * 记录带参数的扩展活动
	 * 
	 * @param prg
	 *            播放进度
	 * @param eventType
	 *            活动名，自动添加前缀"ext_"
	 * @param eventCount
	 *            作为 duration 上报
	 * @param propMap
	 *            参数
	 */
	public void addAction(int prg, String eventType, int eventCount, HashMap<String, String> propMap) {
		Action action = new Action("ext_" + eventType);
		action.addProp("prg", String.valueOf(prg));
		action.addProp("duration", String.valueOf(eventCount));
		// Entries from propMap are added after prg and duration. propMap must be non-null because
		// its entry set is iterated.
		for (Map.Entry<String, String> map : propMap.entrySet()) {
			action.addProp(map.getKey(), map.getValue());
		}
		actions.add(action);
	}

	/**
	 * Returns null when building throws, or when nothing is staged and props is empty. Otherwise
	 * the request always carries the play id, timestamp, start id, hardware type and app_run_id,
	 * plus the app id and widget id when they are non-null.
	 */
	@Override
	public Object bldMsg() {
		try {
			MusicPlayRequestProto.MusicPlayRequest.Builder musicPlayReqBldr = MusicPlayRequestProto.MusicPlayRequest.newBuilder();

			boolean pendingVal = false;
			// Unlike the other fields, songId is never cleared. The started flag limits it to the
			// first build after construction or after startPlay.
			if (null != songId && !started) {
				musicPlayReqBldr.setSongId(songId);
				pendingVal = true;
				started = true;
			}
			if (null != albumId) {
				musicPlayReqBldr.setAlbumId(albumId);
				albumId = null;
				pendingVal = true;
			}
			// The value -1 fails the greater-than-zero test just as 0 would, so the length is not
			// resent until setMusicLength is called again.
			if (musicLength > 0) {
				musicPlayReqBldr.setLength(musicLength);
				musicLength = -1;
				pendingVal = true;
			}
			if (null != bitStream) {
				musicPlayReqBldr.setBitStream(bitStream);
				bitStream = null;
				pendingVal = true;
			}
			if (null != from) {
				musicPlayReqBldr.setFrom(from);
				from = null;
				pendingVal = true;
			}
			if (null != station) {
				musicPlayReqBldr.setStationId(station);
				station = null;
				pendingVal = true;
			}
			if (null != networkModel) {
				musicPlayReqBldr.setNetwork(networkModel.getId());
				networkModel = null;
				pendingVal = true;
			}
			if (null != prePlayId) {
				musicPlayReqBldr.setPrePlayId(prePlayId);
				prePlayId = null;
				pendingVal = true;
			}
			if (!actions.isEmpty()) {
				for (Action act : actions) {
					musicPlayReqBldr.addActions(RequestBuilder.buildAction(act));
				}
				actions.clear();
				pendingVal = true;
			}

			// Props alone are enough to trigger a request. app_version and app_run_id are added
			// only after this check, so they never count as pending content.
			if (pendingVal || !props.isEmpty()) {
				if (null != getAppVersion()) {
					props.put("app_version", getAppVersion());
				}

				props.put("app_run_id", runId);
				for (Map.Entry<String, String> entry : props.entrySet()) {
					com.letv.tracker.msg.proto.CommonMsgProto.CommonMsg.Property.Builder propBldr = com.letv.tracker.msg.proto.CommonMsgProto.CommonMsg.Property.newBuilder();
					propBldr.setKey(entry.getKey());
					propBldr.setValue(entry.getValue());
					musicPlayReqBldr.addProps(propBldr);
				}
				props.clear();

				musicPlayReqBldr.setCurrentTime(timestamp);
				musicPlayReqBldr.setPlayId(id);
				if (null != appId) {
					musicPlayReqBldr.setAppId(appId);
				}
				if (null != widgetId) {
					musicPlayReqBldr.setWidgetId(widgetId);
				}

				String startId = RequestBuilder.getStartId();
				String hdwType = AgnesConfig.getInstance().getHardwareType();
				musicPlayReqBldr.setStartId(startId);
				musicPlayReqBldr.setHardwareType(hdwType);

				return musicPlayReqBldr.build();
			}
		} catch (Exception e) {
			TrackerLog.logException("AgnesTracker_MusicPlay", "", "Failed to build music play request", e);
		}
		return null;
	}
}
