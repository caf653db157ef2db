package com.eldeno.clock.starclock.http.model;

/** A star with its avatar, as the clock server lists it (category 1 followed, 2 recommended). */
public class StarAvatar {
    private int tag_id;
    private String name;
    private String icon;
    private String new_icon;
    private int category;

    public int getTag_id() {
        return tag_id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getNew_icon() {
        return new_icon;
    }

    public int getCategory() {
        return category;
    }
}
