/*
 * Builds API service objects for six interfaces through ApiServiceFactory, all pointed at the
 * star-page API host that UrlConfig reports.
 */
package com.alvonix.calendar.network;

import com.alvonix.calendar.network.api.AppApi;
import com.alvonix.calendar.network.api.FollowApi;
import com.alvonix.calendar.network.api.GameApi;
import com.alvonix.calendar.network.api.MediaApi;
import com.alvonix.calendar.network.api.ResourceApi;
import com.alvonix.calendar.network.api.StarApi;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.config.UrlConfig;

/**
 * The other version's API services, built by the main version's ApiServiceFactory on the
 * star-page API host (which the stand-in server setting redirects like every other host).
 */
public class ApiClient {

    /**
     * Read on each getter call instead of kept in a field, so a host change in UrlConfig applies
     * to the next service built.
     */
    private static String host() {
        return UrlConfig.getInstance().getStarpageApiHost();
    }

    /**
     * Gives an AppApi, which extends GameApi and so also carries every game call.
     */
    public static AppApi getInstance() {
        return ApiServiceFactory.createBaseService(AppApi.class, host());
    }

    public static GameApi getService() {
        return ApiServiceFactory.createBaseService(GameApi.class, host());
    }

    /**
     * Same result as getService: a GameApi on the same host.
     */
    public static GameApi getGameService() {
        return getService();
    }

    public static MediaApi getApi() {
        return ApiServiceFactory.createBaseService(MediaApi.class, host());
    }

    public static FollowApi getFollowApi() {
        return ApiServiceFactory.createBaseService(FollowApi.class, host());
    }

    public static ResourceApi getResourceApi() {
        return ApiServiceFactory.createBaseService(ResourceApi.class, host());
    }

    public static StarApi getStarApi() {
        return ApiServiceFactory.createBaseService(StarApi.class, host());
    }
}
