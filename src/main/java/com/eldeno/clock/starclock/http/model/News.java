package com.eldeno.clock.starclock.http.model;

/** A news headline shown on the ringing screen. */
public class News {
    private String title;
    private String article_url;

    public String getTitle() {
        return title;
    }

    public String getArticle_url() {
        return article_url;
    }
}
