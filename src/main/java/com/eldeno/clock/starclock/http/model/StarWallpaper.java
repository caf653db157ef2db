package com.eldeno.clock.starclock.http.model;

/** A wallpaper image of a star, as the clock server lists it, in a category (0, 1 or 2). */
public class StarWallpaper {
    private String img;
    private int category;

    public String getImg() {
        return img;
    }

    public int getCategory() {
        return category;
    }
}
