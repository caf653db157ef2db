/*
 * Serializable star-sign record holding Chinese and English names, date text, sign, a numeric id,
 * a drawable resource, a tag and its ConstellationFortune.
 */
package com.belletro.weather.bean;

import java.io.Serializable;

public class Constellation implements Serializable {
    //爱情
    public static final int LOVE = 0;
    //事业
    public static final int CARRER = 1;
    //财富
    public static final int WEALTH = 2;

    public String name;                //中文名
    public String engName;
    public ConstellationFortune fortune;
    public String date;
    public String sign;
    public int starId;
    public int drawableRes;
    public int tag;
}
