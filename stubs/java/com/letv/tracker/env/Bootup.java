// Stand-in for the Le tracker's environment bean, written from its callers: the id and time of this start of the tracker.
package com.letv.tracker.env;

public class Bootup {
    private final String startId;
    private final long time;

    public Bootup(String startId, long time) {
        this.startId = startId;
        this.time = time;
    }

    public String getStartId() {
        return startId;
    }

    public long getTime() {
        return time;
    }
}
