package com.alvonix.calendar.module.wallpaper;

import com.alvonix.calendar.data.homepage.ResourceItem;

/** A wallpaper resource with the way it is shown. */
public class WallpaperPair {
    public final DisplayStatus first;
    public final ResourceItem second;

    public WallpaperPair(DisplayStatus first, ResourceItem second) {
        this.first = first;
        this.second = second;
    }
}
