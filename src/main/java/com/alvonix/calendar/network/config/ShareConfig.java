package com.alvonix.calendar.network.config;

import com.belletro.weather.network.config.UrlConfig;

/** Address of the early-rising game's share page, on the web host of UrlConfig. */
public class ShareConfig {
    private static final ShareConfig INSTANCE = new ShareConfig();

    public static ShareConfig getInstance() {
        return INSTANCE;
    }

    public String getShareUrl() {
        return UrlConfig.getInstance().getStarpageWebHost() + "/game/share.html";
    }
}
