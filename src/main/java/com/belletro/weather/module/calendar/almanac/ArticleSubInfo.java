package com.belletro.weather.module.calendar.almanac;

/**
 * One entry of an almanac article: a title and its explanation (bk).
 */
public class ArticleSubInfo {
    public String title;
    public String bk;

    public ArticleSubInfo(String title, String bk) {
        this.title = title;
        this.bk = bk;
    }
}
