/*
 * Keep-annotated model holding one public photo string for an account.
 */
package com.belletro.weather.module.account;

import android.support.annotation.Keep;

@Keep
public class Avatar {
    public String photo;
}
