/*
 * List item carrying a title, an enabled flag and, depending on the constructor, a category and a
 * name; getType lets a list tell it apart from other ItemType rows.
 */
package com.eldeno.clock.starclock.models;

public class TitledItem implements ItemType {


    private String name;

    public boolean isEnabled() {
        return enabled;
    }

    private boolean enabled = false;

    private int category;

    public int getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public TitledItem(String title, int category, boolean enabled) {
        this.title = title;
        this.category = category;
        this.enabled = enabled;
    }

    /**
     * Leaves category at 0 and name null.
     */
    public TitledItem(String title, boolean enabled) {
        this.title = title;
        this.enabled = enabled;
    }

    public TitledItem(String title, int category, String name, boolean enabled) {
        this(title, category, enabled);
        this.name = name;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    @Override
    public int getType() {
        // Fixed at 1 for every instance.
        return 1;
    }
}
