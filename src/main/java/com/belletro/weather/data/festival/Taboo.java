package com.belletro.weather.data.festival;

/**
 * A festival taboo: its name and description.
 */
public class Taboo {
    public String name;
    public String desc;
}
