/*
 * Chooses the base URLs the network layer uses, switching each between a beta host and a release
 * host by a static flag read from the settings. getInstance refreshes that flag before returning
 * the single lazily built instance, so every getter reflects the preference as of the latest
 * getInstance call. serverOr lets a system property replace a host; here it is applied only in the
 * web-host check and the share page URL.
 */
package com.belletro.weather.network.config;

import android.net.Uri;

import com.belletro.weather.module.setting.SettingPrefs;

public class UrlConfig {
    /**
     * Static, so all callers share it; volatile, so a refresh on one thread is seen by getters on
     * another.
     */
    private static volatile boolean beta;

    private static class InstanceHolder {

        /**
         * Built on first use of the holder class; JVM class initialization makes that single
         * construction thread-safe.
         */
        private static final UrlConfig INSTANCE = new UrlConfig();
    }

    private UrlConfig() {
    }

    /**
     * Runs and tests point every API host at a local stand-in server by setting the system
     * property "weathercal.server" (e.g. "http://127.0.0.1:8080"); unset, the host stays.
     */
    public static String serverOr(String host) {
        String server = System.getProperty("weathercal.server");
        return server == null || server.isEmpty() ? host : server;
    }

    /** Whether the address is a page of the app's web host (or of the stand-in server that replaces it). */
    public static boolean isWebHostPage(String url) {
        // A null url, or one without a host, yields false. The hosts are compared
        // case-insensitively, and ports are ignored.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(serverOr(getInstance().getStarpageWebHost())).getHost());
    }

    // Re-reads the beta flag from the settings on every call.
    public static UrlConfig getInstance() {
        beta = SettingPrefs.isBetaServer();
        return InstanceHolder.INSTANCE;
    }


    public String getStarpageHost() {
        if (beta) {
            return "http://beta.portal.example";
        }
        return "http://portal.example";
    }

    public String getSsoCalendarHost() {
        if (beta)
            return  "http://beta-login.example";
        return "https://login.example";
    }

    public String getAlvonixCalendarHost() {
        if (beta) {
            return "http://beta.agenda.example";
        }
        return "http://agenda.example";
    }


    public String getStarpageApiHost() {
        return getStarpageHost();
    }

    public String getControlHost() {
        if (beta) {
            return "http://beta.switchboard.example";
        }
        return "http://switchboard.example";
    }

    public String getStarpageWebHost() {
        return getStarpageHost();
    }

    public String getStarpageCdnHost() {
        return getStarpageHost();
    }

    public String getResourceHost(int sourceId) {
        // Only ids 55 and 56 map to a host; any other id yields an empty string rather than null.
        String url = "";
        switch (sourceId) {
            case 55:
                url = "https://m.ringbox.cn";
                break;
            case 56:
                url = "http://oss.kuyinyun.com";
                break;
            default:
                break;
        }
        return url;
    }

    public String getStarpageLogHost() {
        return getStarpageHost();
    }

    public String getStarpageStaticHost() {
        return getStarpageHost();
    }

    public String getStarnoteHost() {
        if (beta) {
            return "http://beta.memo.example";
        }
        return "http://memo.example";
    }

    public String getStarpageImageHost() {
        return getStarpageHost();
    }

    public String getWeatherHost() {
        if (beta) {
            return  "http://beta.forecast.example";
        } else {
            return "http://forecast.example";
        }
    }

    public String getShareNotePageUrl() {
        if (beta) {
            return serverOr("http://media-bucket.example") + "/app/notes/beta/share.html";
        } else {
            return serverOr("http://images.example") + "/app/notes/share.html";
        }
    }
}
