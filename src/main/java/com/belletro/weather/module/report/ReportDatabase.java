/*
 * Static helpers over LitePal for stored report rows: save one, load all, and delete every row
 * whose id is at most a given bound.
 */
package com.belletro.weather.module.report;

import com.alvonix.calendar.bean.NewsReportData;

import java.util.List;

import org.litepal.LitePal;

public class ReportDatabase {

    public static boolean saveReport(NewsReportData data) {
        return data.save();
    }

    public static void clearReports(int upToId) {
        // upToId fills the query placeholder as a string argument; rows with larger ids survive.
        LitePal.deleteAll(NewsReportData.class, "id <= ?", String.valueOf(upToId));
    }

    public static List<NewsReportData> loadReports() {
        return LitePal.findAll(NewsReportData.class);
    }

}
