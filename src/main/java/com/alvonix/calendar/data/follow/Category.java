/*
 * Holds a category of followable items as parsed, read-only, with T as the type of the items in
 * tags, so one class serves stars, films and the other kinds alike.
 */
package com.alvonix.calendar.data.follow;

import java.io.Serializable;
import java.util.List;

/**
 * A category of followable items (stars, films, ...) with its items.
 */
public class Category<T> implements Serializable {
    private int categoryId;
    private String categoryName;
    private String name;
    private List<T> tags;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getName() {
        return name;
    }

    public List<T> getTags() {
        return tags;
    }
}
