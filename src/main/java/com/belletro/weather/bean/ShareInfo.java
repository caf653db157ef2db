/*
 * Share payload marked @Keep: title, description, link, imgUrl and a separate img value, plus a
 * type string; toString prints all six fields.
 */
package com.belletro.weather.bean;

import android.support.annotation.Keep;

@Keep
public class ShareInfo {
    public String title;
    public String desc;
    public String link;
    public String imgUrl;
    public String img;
    public String type;

    @Override
    public String toString() {
        return "ShareInfo{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", link='" + link + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", img='" + img + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
