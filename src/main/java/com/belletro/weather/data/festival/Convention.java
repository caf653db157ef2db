package com.belletro.weather.data.festival;

/**
 * A festival custom with the page that tells of it.
 */
public class Convention {
    public String name;
    public String url;
}
