/*
 * Paged list response: skip and source values, a finish flag equal to FINISHED (1) on the last
 * page, and the items.
 */
package com.belletro.weather.bean;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class PageResult<T> implements Serializable {
    public static final int FINISHED = 1;
    public int skip;
    public int source;
    public int finish;          //是否完成 1-结束分页
    public ArrayList<T> list;
}
