package com.belletro.weather.module.note.data;

/**
 * A quote of the quote service: its text and where it comes from.
 */
public class ComprehendBean {

    private String content;
    private String origin;

    public String getContent() {
        return content;
    }

    public String getOrigin() {
        return origin;
    }
}
