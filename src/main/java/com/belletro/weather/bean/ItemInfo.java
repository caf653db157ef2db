/*
 * General-purpose serializable list item with text, image and link fields, display resources, a
 * mark flag, and tag and index codes. Each constructor sets title and tag plus a subset of the
 * other fields. Anything not passed keeps its Java default of null, 0 or false. toString prints
 * every field for logging.
 */
package com.belletro.weather.bean;

import java.io.Serializable;

public class ItemInfo implements Serializable {

    public String title;
    public String subTitle;
    public String img;
    public String description;
    public int drawableRes;
    public String url;
    public boolean mark;
    public int tag;
    public int bgRes;
    public int index;

    public ItemInfo() {
    }

    public ItemInfo(String title, int tag) {
        this.title = title;
        this.tag = tag;
    }

    /**
     * Mind the argument order: the background resource comes before the drawable resource.
     */
    public ItemInfo(String title, int tag, int bgRes, int drawableRes) {
        this.title = title;
        this.tag = tag;
        this.bgRes = bgRes;
        this.drawableRes = drawableRes;
    }

    public ItemInfo(String title, int tag, int index) {
        this.title = title;
        this.tag = tag;
        this.index = index;
    }

    @Override
    public String toString() {
        return "ItemInfo{" +
                "title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", img='" + img + '\'' +
                ", description='" + description + '\'' +
                ", drawableRes=" + drawableRes +
                ", url='" + url + '\'' +
                ", mark=" + mark +
                ", tag=" + tag +
                ", bgRes=" + bgRes +
                ", index=" + index +
                '}';
    }
}
