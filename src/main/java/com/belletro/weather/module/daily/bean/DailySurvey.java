/*
 * Serializable data holder for one daily survey item, kept by @Keep so code shrinking leaves its
 * public fields and names intact; toString prints every field for logging, quoting the int
 * pushStatus like the string fields.
 */
package com.belletro.weather.module.daily.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class DailySurvey implements Serializable {
    public int id;
    public String name;
    public String title;
    public String desc;
    /**
     * Held as a String rather than a number, so any formatting is left to the code that displays
     * it.
     */
    public String count;
    public int pushStatus;

    @Override
    public String toString() {
        return "DailySurvey{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", count='" + count + '\'' +
                ", pushStatus='" + pushStatus + '\'' +
                '}';
    }
}
