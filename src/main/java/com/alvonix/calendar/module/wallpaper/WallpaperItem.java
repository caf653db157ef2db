package com.alvonix.calendar.module.wallpaper;

import com.alvonix.calendar.data.follow.Followable;
import com.alvonix.calendar.data.homepage.ResourceItem;

/** One cell of the wallpaper grid: a resource and how many grid columns it takes. */
public abstract class WallpaperItem {
    protected final DisplayStatus status;
    protected final ResourceItem resource;

    public WallpaperItem(DisplayStatus status, ResourceItem resource) {
        this.status = status;
        this.resource = resource;
    }

    public DisplayStatus getStatus() {
        return status;
    }

    public ResourceItem getResource() {
        return resource;
    }

    /** The picture of the resource, or null when it has none. */
    public String getImageUrl() {
        Followable followable = resource == null ? null : resource.convertToFollowable();
        return followable == null ? null : followable.getVerticalUrl();
    }

    public boolean isVideo() {
        return false;
    }

    public abstract int getSpanSize(int spanCount);
}
