package com.alvonix.calendar.data.homepage;

import java.util.List;

/**
 * A group of resources on a star, film or series page (recommended films, wallpapers, ...).
 */
public class StarResource {
    private int resourceId;
    private List<ResourceItem> resourceItemList;

    public int getResourceId() {
        return resourceId;
    }

    public List<ResourceItem> getResourceItemList() {
        return resourceItemList;
    }
}
