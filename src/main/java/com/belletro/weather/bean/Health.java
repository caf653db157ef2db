/*
 * Gson-mapped health article: strategy text, an id from JSON key s_id, an image, a title and a
 * URL.
 */
package com.belletro.weather.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class Health implements Serializable {
    public String strategy;
    @SerializedName("s_id")
    public String sid;
    public String img;
    public String title;
    public String url;
}
