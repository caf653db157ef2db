/*
 * Groups Events into one BatchRequest. addEvent queues events that fit Event's size limit, and
 * bldMsg builds each queued event and returns them under the batch's creation time and the current
 * start id, then empties the queue.
 */
package com.letv.tracker2.agnes;

import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.proto.BatchRequestProto;
import com.letv.tracker.msg.proto.EventRequestProto;
import com.letv.tracker2.log.TrackerLog;

import java.util.ArrayList;
import java.util.List;

public final class Batch extends RptMsg {

	private List<Event> events = new ArrayList<Event>();
	private int flag = 0;
	private long timestamp;

	Batch() {
		timestamp = System.currentTimeMillis();
	}

	public static int getMAXLEN(){
		maxLen = 1<<20;//1M
		return maxLen;
	}
	
	/**
	 * Events whose getMsglen exceeds Event.getMAXLEN are logged and left out instead of being
	 * queued.
	 */
	public void addEvent(Event event) {
		if(event.getMsglen()>Event.getMAXLEN()){//事件长度大于最大长度 则不加入Batch
			TrackerLog.logInfo("Agnes_TrackerBatch", "", "addEvent msg len:"+event.getMsglen()+",maxlen:"+Event.getMAXLEN());
		}else{
			events.add(event);
		}
	}

	/**
	 * Returns null when the queue is empty or building throws. The queue is cleared only after
	 * build succeeds, so a failed attempt keeps its events for the next call.
	 */
	@Override
	public Object bldMsg() {
		BatchRequestProto.BatchRequest msg = null;
		try {
			if (!events.isEmpty()) {
				BatchRequestProto.BatchRequest.Builder batchReqBldr = BatchRequestProto.BatchRequest.newBuilder();
				batchReqBldr.setCurrentTime(timestamp);
				String startId = RequestBuilder.getStartId();
				batchReqBldr.setStartId(startId);
				for (Event event : events) {
					batchReqBldr.addEvents((EventRequestProto.EventRequest) event.bldMsg());
				}
				msg = batchReqBldr.build();
				events.clear();
			}
		} catch (Exception e) {
			TrackerLog.logError("Agnes_TrackerBatch", "", "failed to build batch request");
		}
		return msg;
	}
}
