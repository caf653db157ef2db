package com.alvonix.calendar.bean;

import java.util.ArrayList;

/**
 * The traffic restrictions of a city: the city, the cities offered (comma-separated), the limit
 * text and the days.
 */
public class TrafficRestrictionInfo implements java.io.Serializable {
    public String city;
    public String cityList;
    public String limit;
    public ArrayList<TrafficRestriction> list;
}
