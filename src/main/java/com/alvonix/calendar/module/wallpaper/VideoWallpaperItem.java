/*
 * Spans the full row, at least one column, and reports itself as a video so the wallpaper grid
 * shows its play mark.
 */
package com.alvonix.calendar.module.wallpaper;

import com.alvonix.calendar.data.homepage.ResourceItem;

/** A full-row wallpaper video. */
public class VideoWallpaperItem extends WallpaperItem {

    public VideoWallpaperItem(DisplayStatus status, ResourceItem resource) {
        super(status, resource);
    }

    @Override
    public int getSpanSize(int spanCount) {
        return Math.max(1, spanCount);
    }

    @Override
    public boolean isVideo() {
        return true;
    }
}
