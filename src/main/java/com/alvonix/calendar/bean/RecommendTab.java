package com.alvonix.calendar.bean;

/**
 * A tab of the recommend page: its name and the kind of items it lists.
 */
public class RecommendTab {
    public String name;
    public int type;
}
