package com.letv.tracker2.agnes;

import com.letv.tracker2.enums.HwType;
import com.letv.tracker2.log.TrackerLog;

/**
 * The tracker's settings: the device kind and the send intervals. Messages are not batched by
 * time here (both intervals are 0), so the send calls only note that nothing is pending.
 */
public final class AgnesConfig {
    private static final AgnesConfig INSTANCE = new AgnesConfig();

    private AgnesConfig() {
    }

    public static AgnesConfig getInstance() {
        return INSTANCE;
    }

    public HwType getHwType() {
        return HwType.PHONE;
    }

    public String getHardwareType() {
        return getHwType().gethwname();
    }

    public long getSendInterval() {
        return 0;
    }

    public long getItvSendInterval() {
        return 0;
    }

    public void sendMessage() {
        TrackerLog.logInfo("AgnesTracker_Config", "", "sendMessage: messages are reported as they are built");
    }

    public void sendIntervalMessage() {
        TrackerLog.logInfo("AgnesTracker_Config", "", "sendIntervalMessage: no interval events");
    }
}
