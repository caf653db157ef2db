package com.alvonix.calendar.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A news item of a star's page: title, link and kind, with the id and strategy its exposure and
 * click reports carry.
 */
public class News {
    @SerializedName("s_id")
    public String sid;
    public String strategy;
    public String title;
    public String link;
    public int type;
    /** The pictures of a news item with pictures (type 1 one, type 2 three). */
    public List<String> images;
}
