/*
 * Holds an entry's ringid, name, songer, ringh5 and url list as read-only values; unset fields
 * stay null.
 */
package com.belletro.weather.module.note.data;

import java.util.List;

/**
 * A background music entry of the online music service. urilist holds the playable urls.
 */
public class OnlineMusic {

    private String ringid;
    private String name;
    private String songer;
    private String ringh5;
    private List<Uri> urilist;

    public String getRingid() {
        return ringid;
    }

    public String getName() {
        return name;
    }

    public String getSonger() {
        return songer;
    }

    public String getRingh5() {
        return ringh5;
    }

    public List<Uri> getUrilist() {
        return urilist;
    }

    /**
     * A one-field holder of a url string of its own, not android.net.Uri; each element of urilist
     * is one of these.
     */
    public static class Uri {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
