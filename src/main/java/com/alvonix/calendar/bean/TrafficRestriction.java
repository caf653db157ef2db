package com.alvonix.calendar.bean;

/**
 * The traffic restriction of one day: the date, the day's name and the restricted plate numbers
 * (comma-separated).
 */
public class TrafficRestriction implements java.io.Serializable {
    public String date;
    public String name;
    public String num;
}
