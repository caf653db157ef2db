/*
 * A serializable Gson model for a jump or card entry: an image, a target url, a title, and integer
 * codes for the jump type and the display style. Only the type code has helpers, isH5 and
 * isDeeplink.
 */
package com.belletro.weather.data;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class JumpInfo implements Serializable {

    /**
     * The SHOW_ constants are display-style codes; they are a separate set from the jump TYPE_
     * codes below.
     */
    public static final int SHOW_IMG = 2;
    public static final int SHOW_IMG_TEXT = 1;

    /**
     * h5落地页
     */
    public static final int TYPE_H5 = 1;
    /**
     * deeplink 跳转
     */
    public static final int TYPE_DEEPLINK = 2;
    /**
     * H5 PAGE
     */
    public static final int TYPE_PLAYH5 = 3;

    /**
     * 图片URL
     */
    public static final int TYPE_PIC = 4;
    /**
     * deep link
     */
    public static final int DEEPLINK = 5;
    /**
     * position title
     */
    public static final String POSITION_TITLE = "title";

    //位置信息
    public String position;

    // 图片地址
    public String img;

    // 跳转地址
    public String url;

    // 标题
    public String name;

    public String title;

    // 类型
    public int type;

    //卡片展示类型
    @SerializedName("card_type")
    public int showType;

    /**
     * Filled by Gson under its own field name, because there is no SerializedName on it.
     */
    public int icon_place;

    public String desc;

    public int limit;

    @Override
    public String toString() {
        // Prints only position, img, url, name and type; the other fields are left out.
        return "JumpInfo{" +
                "position='" + position + '\'' +
                ", img='" + img + '\'' +
                ", url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                '}';
    }


    public boolean isH5(){
        return type == TYPE_H5;
    }

    /**
     * Compares against DEEPLINK (5), not TYPE_DEEPLINK (2), so an entry with type 2 returns false
     * here.
     */
    public boolean isDeeplink(){
        return type == DEEPLINK;
    }
}
