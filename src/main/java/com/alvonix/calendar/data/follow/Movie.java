/*
 * Adds a film's details to Followable, all read-only once parsed; ResourceItem.convertToFollowable
 * builds one when a resource's categoryId is CATEGORY_MOVIE (3).
 */
package com.alvonix.calendar.data.follow;

/**
 * A film: kind, director and cast, rating, show time, the booking page and the reminder time.
 */
public class Movie extends Followable {
    private int action;
    private String type;
    private String movieType;
    private String director;
    private String performer;
    /**
     * The rating, kept as the float the server sends.
     */
    private float mark;
    private String showTime;
    /**
     * Kept as the server's string; nothing here parses it into a time.
     */
    private String alarmTime;
    private String bookUrl;

    public int getAction() {
        return action;
    }

    public String getType() {
        return type;
    }

    public String getMovieType() {
        return movieType;
    }

    public String getDirector() {
        return director;
    }

    public String getPerformer() {
        return performer;
    }

    public float getMark() {
        return mark;
    }

    public String getShowTime() {
        return showTime;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public String getBookUrl() {
        return bookUrl;
    }
}
