// Stand-in for the Le tracker's environment bean, written from its callers: a screen's size in pixels (as text).
package com.letv.tracker.env;

public class Screen {
    private String widthPixel;
    private String heightPixel;

    public String getWidthPixel() {
        return widthPixel;
    }

    public void setWidthPixel(String widthPixel) {
        this.widthPixel = widthPixel;
    }

    public String getHeightPixel() {
        return heightPixel;
    }

    public void setHeightPixel(String heightPixel) {
        this.heightPixel = heightPixel;
    }
}
