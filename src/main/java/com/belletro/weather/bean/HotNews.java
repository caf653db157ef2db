/*
 * Serializable headline with a title and two links, url and murl, as held in AlmanacCardAd's hot
 * list; toString prints all three.
 */
package com.belletro.weather.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class HotNews implements Serializable {
    public String title;
    public String url;
    public String murl;

    @Override
    public String toString() {
        return "HotNews{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", murl='" + murl + '\'' +
                '}';
    }
}
