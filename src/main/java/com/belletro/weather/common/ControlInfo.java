/*
 * A serializable Gson model holding three string control values; @Keep stops code shrinking from
 * renaming the fields that Gson fills by reflection.
 */
package com.belletro.weather.common;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class ControlInfo implements Serializable {

    @SerializedName("ringtype")
    private String ringtype;
    @SerializedName("weather")
    private String weather;
    /**
     * The JSON key "zuimeidata" maps onto the field named zuimei.
     */
    @SerializedName("zuimeidata")
    private String zuimei;

    public String getRingtype() {
        return ringtype;
    }

    public void setRingtype(String ringtype) {
        this.ringtype = ringtype;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getZuimei() {
        return zuimei;
    }

    public void setZuimei(String zuimei) {
        this.zuimei = zuimei;
    }
}
