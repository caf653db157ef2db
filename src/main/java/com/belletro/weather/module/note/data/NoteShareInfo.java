/*
 * Plain holder for share details; toString prints all five fields under the label ShareInfo. @Keep
 * stops code shrinking from removing or renaming the class.
 */
package com.belletro.weather.module.note.data;

import android.support.annotation.Keep;

@Keep
public class NoteShareInfo {
    public String title;
    public String desc;
    public String link;
    public String imgUrl;
    public String type;

    @Override
    public String toString() {
        return "ShareInfo{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", link='" + link + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
