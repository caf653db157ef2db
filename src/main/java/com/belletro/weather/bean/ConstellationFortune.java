/*
 * Gson-mapped fortune reading for one star sign. @SerializedName maps JSON keys onto differently
 * named fields, and @Keep stops shrinking from removing or renaming the fields Gson fills by
 * reflection.
 */
package com.belletro.weather.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class
ConstellationFortune {

    /**
     * These strings equal the JSON keys of the three list fields below.
     */
    public static final String EMOTION = "emotion";
    public static final String CAREER = "career";
    public static final String WEALTH = "wealth";

    public String type;
    public String xinzuo;
    @SerializedName("taoHuaXingZuo")
    public String fitConstellation;       //最合适星座
    public String desc;
    @SerializedName("generalStar")
    public String fortune;

    public String luckyColor;
    public String luckyNum;

    /**
     * The JSON key emotion lands in love, so code reading the EMOTION list must use this field.
     */
    @SerializedName("emotion")
    public ArrayList<String> love;
    public ArrayList<String> career;
    public ArrayList<String> wealth;

    @SerializedName("url")
    public String jumpUrl;
}
