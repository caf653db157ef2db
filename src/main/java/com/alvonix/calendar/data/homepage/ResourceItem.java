package com.alvonix.calendar.data.homepage;

import com.alvonix.calendar.data.follow.Followable;
import com.alvonix.calendar.data.follow.Movie;
import com.alvonix.calendar.data.follow.Star;
import com.alvonix.calendar.data.follow.TV;
import com.alvonix.calendar.data.follow.Variety;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * One resource of a star, film or series page (a related star or film, a wallpaper, a news
 * item): its kind, time ("yyyy-MM-dd"), description and the followable it stands for.
 */
public class ResourceItem {
    private static final Gson GSON = new Gson();

    private int type;
    private String time;
    private String description;
    private JsonObject item;

    public int getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getDescription() {
        return description;
    }

    /** The followable of the resource, typed by its category (a Star, Movie, TV or Variety). */
    public Followable convertToFollowable() {
        if (item == null) {
            return null;
        }
        int category = item.has("categoryId") ? item.get("categoryId").getAsInt() : 0;
        switch (category) {
            case Followable.CATEGORY_STAR:
                return GSON.fromJson(item, Star.class);
            case Followable.CATEGORY_MOVIE:
                return GSON.fromJson(item, Movie.class);
            case Followable.CATEGORY_TV:
                return GSON.fromJson(item, TV.class);
            case Followable.CATEGORY_VARIETY:
                return GSON.fromJson(item, Variety.class);
            default:
                return GSON.fromJson(item, Followable.class);
        }
    }
}
