/*
 * Holds a stationery category's numeric id, cname and thumb string; with only getters, fields
 * nobody fills stay 0 or null.
 */
package com.belletro.weather.module.note.data;

import java.io.Serializable;

/**
 * A stationery category of the stationery shop.
 */
public class NoteStationeryCategory implements Serializable {

    private int cid;
    private String cname;
    private String thumb;

    public int getCid() {
        return cid;
    }

    public String getCname() {
        return cname;
    }

    public String getThumb() {
        return thumb;
    }
}
