/*
 * A plain LitePal row with getters and setters and no logic of its own; saving and lookups go
 * through LitePalSupport.
 */
package com.eldeno.clock.starclock.models;

import org.litepal.crud.LitePalSupport;

/**
 * A wallpaper shown when an alarm rings, as stored by LitePal: the downloaded file, where it came from
 * and the star it belongs to.
 */
public class WallPaper extends LitePalSupport {
    /**
     * The row id, which LitePal fills in; there is no setter.
     */
    private int id;
    private String media_path;
    private String origin_url;
    private String class_by_star;
    /**
     * There is no setter, so type is only filled in when LitePal loads a row.
     */
    private String type;
    /**
     * An int flag that can be written here but is read by no getter in this class.
     */
    private int is_default;
    private long last_used_time;

    public int getId() {
        return id;
    }

    public String getMedia_path() {
        return media_path;
    }

    public void setMedia_path(String media_path) {
        this.media_path = media_path;
    }

    public String getOrigin_url() {
        return origin_url;
    }

    public void setOrigin_url(String origin_url) {
        this.origin_url = origin_url;
    }

    public String getClass_by_star() {
        return class_by_star;
    }

    public void setClass_by_star(String class_by_star) {
        this.class_by_star = class_by_star;
    }

    public String getType() {
        return type;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public long getLast_used_time() {
        return last_used_time;
    }

    public void setLast_used_time(long last_used_time) {
        this.last_used_time = last_used_time;
    }
}
