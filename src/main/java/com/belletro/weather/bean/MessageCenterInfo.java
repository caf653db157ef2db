/*
 * Gson-mapped message-center entry. push_time and msg_id map to camel-case fields, and type holds
 * a kind code for which TYPE_DEEPLINK and TYPE_H5 are defined.
 */
package com.belletro.weather.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 消息中心的实体
 */
@Keep
public class MessageCenterInfo implements Serializable {

    public static final int TYPE_DEEPLINK = 2;  //deeplink消息
    public static final int TYPE_H5 = 3;        //H5的消息

    public String title;
    public String content;
    public String icon;
    @SerializedName("push_time")
    public long pushTime;
    public int type;
    public String url;
    @SerializedName("msg_id")
    public String msgId;
}
