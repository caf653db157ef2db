/*
 * Event bus message that pairs a string tag with an int type; isTypeTwo reports whether the type
 * equals 2.
 */
package com.belletro.weather.module.calendar.festival.events;

public class TagEvent {
    public String tag;
    public int type;

    public TagEvent(String tag, int type) {
        this.tag = tag;
        this.type = type;
    }

    public boolean isTypeTwo(){
        return type == 2;
    }

}
