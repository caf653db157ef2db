/*
 * Saves one search query as a LitePal row, stamped with the moment the record object is created.
 */
package com.alvonix.calendar.module.search;

import java.util.Date;

import org.litepal.crud.LitePalSupport;

public class HistoryRecord extends LitePalSupport {

    public String key;


    /**
     * < 查找的时间
     */
    public Date time;

    public HistoryRecord(String key) {
        this.key = key;
        this.time = new Date();
    }
}
