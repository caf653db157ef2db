package com.alvonix.calendar.bean;

/**
 * A news item of a star's page: title, link and kind.
 */
public class News {
    public String title;
    public String link;
    public int type;
}
