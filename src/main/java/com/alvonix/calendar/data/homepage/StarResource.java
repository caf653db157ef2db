package com.alvonix.calendar.data.homepage;

import java.util.List;

/**
 * A group of resources on a star, film or series page (recommended films, wallpapers, ...).
 */
public class StarResource {
    private int resourceId;
    private String resourceName;
    private List<ResourceItem> resourceItemList;

    public int getResourceId() {
        return resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public List<ResourceItem> getResourceItemList() {
        return resourceItemList;
    }
}
