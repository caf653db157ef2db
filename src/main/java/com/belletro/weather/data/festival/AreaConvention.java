package com.belletro.weather.data.festival;

/**
 * The customs of one area, with the page that tells of them.
 */
public class AreaConvention {
    public String name;
    public String url;
}
