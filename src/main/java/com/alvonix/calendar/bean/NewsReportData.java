/*
 * Records that a news or health item was shown or tapped, as a LitePal-backed row. The public
 * constructors copy the item's sid and strategy and store whatever action string is passed; EXPOSE
 * and CLICK are the values defined for that field.
 */
package com.alvonix.calendar.bean;

import android.support.annotation.Keep;

import com.belletro.weather.bean.Health;

import org.litepal.crud.LitePalSupport;

@Keep
public class NewsReportData extends LitePalSupport {

    public int id;
    public String sid;
    public String strategy;
    /* 曝光：EXPOSE  点击：CLICK*/
    public String action_type;

    public static final String EXPOSE = "exp";

    public static final String CLICK = "click";

    /** For reading stored reports back. */
    NewsReportData() {
    }

    public NewsReportData(News news, String action_type) {
        this.sid = news.sid;
        this.strategy = news.strategy;
        this.action_type = action_type;
    }

    public NewsReportData(Health health, String action_type) {
        this.sid = health.sid;
        this.strategy = health.strategy;
        this.action_type = action_type;
    }
}
