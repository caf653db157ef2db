/*
 * Spans every column of the row; Math.max keeps the span at 1 when a span count below 1 is passed.
 */
package com.alvonix.calendar.module.wallpaper;

import com.alvonix.calendar.data.homepage.ResourceItem;

/** A full-row wallpaper picture. */
public class FullWallpaperItem extends WallpaperItem {

    public FullWallpaperItem(DisplayStatus status, ResourceItem resource) {
        super(status, resource);
    }

    @Override
    public int getSpanSize(int spanCount) {
        return Math.max(1, spanCount);
    }
}
