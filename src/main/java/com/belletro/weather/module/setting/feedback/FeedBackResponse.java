/*
 * Holds one server response value: Gson reads the JSON key "response_time" into a public long,
 * which has a matching getter and setter.
 */
package com.belletro.weather.module.setting.feedback;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class FeedBackResponse implements Serializable {

    @SerializedName("response_time")
    public long responseTime;

    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

}
