/*
 * Serializable reply holding an error number, an error message and an int data value.
 */
package com.belletro.weather.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class ReportResult implements Serializable {
    public int errno;
    public int data;
    public String errmsg;
}
