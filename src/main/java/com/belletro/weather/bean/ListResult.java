/*
 * Generic result holding data and an isfinish flag; isFinish is true only for FINISHED (2), so 0
 * counts as unfinished.
 */
package com.belletro.weather.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * 列表
 */
@Keep
public class ListResult<T> implements Serializable {
    public static final int UNFINISH = 1;
    public static final int FINISHED = 2;

    public int isfinish;
    public T data;

    public boolean isFinish() {
        return isfinish == FINISHED;
    }
}
