/*
 * Serializable tool group: a type name, a mold layout code (BANNER, FOUR_GRID or EIGHT_GRID) and
 * the JumpInfo entries it shows.
 */
package com.belletro.weather.bean;

import android.support.annotation.Keep;

import com.belletro.weather.data.JumpInfo;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class MineTool implements Serializable {

    public static final int BANNER = 1;         //banner模式
    public static final int FOUR_GRID = 2;      //4个格子
    public static final int EIGHT_GRID = 3;     //8个格子

    public String typeName;
    public int mold;
    public ArrayList<JumpInfo> list;
}
