package com.alvonix.calendar.data.follow;

/**
 * A TV series: kind, director, station, episodes shown of the total, and show time.
 */
public class TV extends Followable {
    public String type;
    public String director;
    public String station;
    public int onShow;
    public int totalEpisode;
    private String showtime;

    public String getShowtime() {
        return showtime;
    }
}
