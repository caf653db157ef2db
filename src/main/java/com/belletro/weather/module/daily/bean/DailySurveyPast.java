package com.belletro.weather.module.daily.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

/** A test of an earlier day, in the lists of past tests and of the user's own tests. */
@Keep
public class DailySurveyPast implements Serializable {
    private int id;
    private String title;
    private String date;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }
}
