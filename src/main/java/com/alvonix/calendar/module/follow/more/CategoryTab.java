package com.alvonix.calendar.module.follow.more;

/**
 * A tab of a category's "more" page: a tag of the category (e.g. a film genre), its name, and the
 * category it belongs to.
 */
public class CategoryTab {
    private int categoryId;
    private int tagId;
    private String name;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getTagId() {
        return tagId;
    }

    public String getName() {
        return name;
    }
}
