package com.alvonix.upgrade.event;

/**
 * Posted on the EventBus when a check ends without a dialog: -1 already the newest version,
 * -2 request failed, -3 a request is running, -5 no network, -6 a download is running.
 */
public class UpgradeEvent {
    public int code;

    public UpgradeEvent(int code) {
        this.code = code;
    }
}
