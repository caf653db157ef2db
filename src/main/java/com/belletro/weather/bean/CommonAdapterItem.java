/*
 * Generic row data: text, icon resource, tag and type codes, plus a typed payload.
 */
package com.belletro.weather.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class CommonAdapterItem<T> implements Serializable {

    public String title;
    public String content;
    public T item;
    public int tag;
    public int type;
    public int iconRes;
}
