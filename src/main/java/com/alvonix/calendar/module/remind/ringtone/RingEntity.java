package com.alvonix.calendar.module.remind.ringtone;

import org.litepal.crud.LitePalSupport;

/**
 * A ringtone the user keeps in "my ringtones" (a LitePal table): one downloaded from the ringtone
 * store (ringFrom 100, with its ringId and url) or one picked on the device (ringFrom 101). The
 * file lies at localPath; time is when it was added, and the natural order is by that time.
 */
public class RingEntity extends LitePalSupport implements Comparable<RingEntity>, Cloneable {

    private String ringId;
    private String name;
    private String url;
    private String localPath;
    private int ringType;
    private int ringFrom;
    private long time;

    public String getRingId() {
        return ringId;
    }

    public void setRingId(String ringId) {
        this.ringId = ringId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getRingType() {
        return ringType;
    }

    public void setRingType(int ringType) {
        this.ringType = ringType;
    }

    public int getRingFrom() {
        return ringFrom;
    }

    public void setRingFrom(int ringFrom) {
        this.ringFrom = ringFrom;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int compareTo(RingEntity other) {
        return Long.compare(time, other.time);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
