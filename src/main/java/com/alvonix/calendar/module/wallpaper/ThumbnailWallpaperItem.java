/*
 * Spans half the grid's columns, at least one: with 4 columns it takes 2, and with 1 column 1/2
 * gives 0, which Math.max lifts to 1.
 */
package com.alvonix.calendar.module.wallpaper;

import com.alvonix.calendar.data.homepage.ResourceItem;

/** A half-row wallpaper thumbnail. */
public class ThumbnailWallpaperItem extends WallpaperItem {

    public ThumbnailWallpaperItem(DisplayStatus status, ResourceItem resource) {
        super(status, resource);
    }

    @Override
    public int getSpanSize(int spanCount) {
        return Math.max(1, spanCount / 2);
    }
}
