package com.belletro.weather.data;

/**
 * One service entry of the calendar's service card: its icon, name, jump type and url.
 */
public class CardItem {
    private String icon_name;
    private String icon_url;
    private int type;
    private String url;

    public String getIcon_name() {
        return icon_name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
