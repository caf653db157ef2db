package com.alvonix.calendar.data.homepage;

import com.alvonix.calendar.data.follow.Movie;
import com.alvonix.calendar.data.follow.Star;
import com.alvonix.calendar.data.follow.TV;

import java.util.ArrayList;

/**
 * The page of a star, film or series: the item itself and its resource groups.
 */
public class StarRecentInfo {
    private Star star;
    private Movie movie;
    private TV tv;
    private ArrayList<StarResource> resources;

    public Star convertToStar() {
        return star;
    }

    public Movie convertToMovie() {
        return movie;
    }

    public TV convertToTv() {
        return tv;
    }

    public ArrayList<StarResource> getResources() {
        return resources;
    }
}
