package com.eldeno.clock.starclock.http.model;

/** A header of the ringtone lists: 0 selected, 1 subscribed, 2 recommended. */
public class RingtoneCategory extends RingtoneBasic {
    public String title;
    public int category_type;

    public RingtoneCategory(String title, int category_type) {
        this.title = title;
        this.category_type = category_type;
    }
}
