package com.belletro.weather.data.follow;

import org.litepal.crud.LitePalSupport;

/**
 * A followed item (star, show, ...) stored with LitePal, found by its follow id and category.
 */
public class Followable extends LitePalSupport {
    private int followId;
    private int categoryId;
    private String description;
    private String verticalUrl;

    public int getCategoryId() {
        return categoryId;
    }

    public String getDescription() {
        return description;
    }

    public String getVerticalUrl() {
        return verticalUrl;
    }
}
