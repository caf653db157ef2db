package com.alvonix.calendar.module.wallpaper;

/**
 * How a wallpaper is shown: 10 a half-row thumbnail, 11 a full-row picture, 12 a full-row video.
 * The current type may differ from the one asked for when the grid is arranged.
 */
public class DisplayStatus {
    public static final int THUMBNAIL = 10;
    public static final int FULL = 11;
    public static final int VIDEO = 12;

    private final int originType;
    private int curType;

    public DisplayStatus(int type) {
        this.originType = type;
        this.curType = type;
    }

    public int getOriginType() {
        return originType;
    }

    public int getCurType() {
        return curType;
    }

    public void setCurType(int curType) {
        this.curType = curType;
    }
}
