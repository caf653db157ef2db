package com.alvonix.calendar.bean;

import java.util.LinkedHashMap;

/**
 * The share calendar: today's shares, past shares and future shares by day.
 */
public class ShareListInfo {
    public ShareList todayShares;
    public ShareList pastShares;
    public LinkedHashMap<String, ShareList> futureShares;
}
