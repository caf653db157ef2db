package com.alvonix.calendar.bean;

/**
 * A music video of a star's album page: title, cover image, play url and view count.
 */
public class MV {
    public String title;
    public String image;
    public String play_url;
    public long view;
}
