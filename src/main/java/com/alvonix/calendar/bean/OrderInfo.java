package com.alvonix.calendar.bean;

/**
 * A subscription of the subscriptions page (constellation, health, shares, game ...): title,
 * description, icon, its schema id and whether the user subscribes to it.
 */
public class OrderInfo {
    public String schema;
    public String title;
    public String des;
    public String icon;
    public boolean subscribe;

    public boolean isSubscribe() {
        return subscribe;
    }
}
