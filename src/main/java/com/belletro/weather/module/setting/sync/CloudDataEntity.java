package com.belletro.weather.module.setting.sync;

import android.support.annotation.Keep;

/**
 * The number of events stored in the cloud for the account.
 */
@Keep
public class CloudDataEntity {
    private int total;

    public int getTotal() {
        return total;
    }
}
