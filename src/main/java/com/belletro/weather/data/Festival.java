package com.belletro.weather.data;

/**
 * A festival card from the server (/card/festivalcard): name, title, description, icon, keywords,
 * the date it falls on and the page it opens.
 */
public class Festival {
    private String name;
    private String title;
    private String desc;
    private String icon;
    private String url;
    private String date;
    private String[] keyword;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }

    public String[] getKeyword() {
        return keyword;
    }
}
