/*
 * Reads stored FeedBack rows through LitePal, newest first by the time column. Every query except
 * count is limited to the current session token. Pages hold at most 20 rows, and findBefore
 * returns rows strictly older than a given time.
 */
package com.belletro.weather.module.setting.feedback;

import com.belletro.weather.module.account.SessionManager;
import com.alvonix.calendar.data.FeedBack;

import java.util.List;

import org.litepal.LitePal;

public class FeedbackQuery {

    public static FeedBack findLatest() {
        return LitePal.where("token like ?", SessionManager.getToken())
                      .order("time desc")
                      .findFirst(FeedBack.class);
    }

    public static List<FeedBack> findRecent() {
        return LitePal.where("token like ?", SessionManager.getToken())
                      .order("time desc")
                      .limit(20)
                      .find(FeedBack.class);
    }

    /**
     * The time is passed as a string argument. With time 1000, only rows whose time is below 1000
     * match, so a row at exactly 1000 is left out.
     */
    public static List<FeedBack> findBefore(long time) {
        return LitePal.where("time < ? And token like ?", String.valueOf(time), SessionManager.getToken())
                      .order("time desc")
                      .limit(20)
                      .find(FeedBack.class);
    }

    public static FeedBack findLatestPlatformFeedBack() {
        return LitePal.where("token like ? And type = ?", SessionManager.getToken(), String.valueOf(FeedBack.TYPE_PLATFORM))
                .order("time desc")
                .findFirst(FeedBack.class);
    }

    /**
     * Counts every FeedBack row in the table, without the token filter that the other queries use.
     */
    public static int count() {
        return LitePal.count(FeedBack.class);
    }
}
