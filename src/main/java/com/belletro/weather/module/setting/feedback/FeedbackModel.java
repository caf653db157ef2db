/*
 * Wraps a stored FeedBack as one chat list item. The constructor reads the message time in the
 * default time zone into calendar year, month and day, which are used for date comparisons. It
 * copies the type, folding 3 into FeedBack.TYPE_PLATFORM. The timeText, showTime and showPic
 * fields start unset and are filled in by whoever builds the list.
 */
package com.belletro.weather.module.setting.feedback;

import com.alvonix.calendar.data.FeedBack;

import java.util.Calendar;

/**
 * Model for display
 */
public class FeedbackModel {

    public FeedBack feedBack;

    // 显示在气泡上方的时间文字
    public String timeText;
    // 使用 timeText 显示气泡上方的时间文字
    public boolean showTime;
    // 如果与上一条消息的日期或 type 不同就显示头像
    public boolean showPic;
    // 显示时间分割线使用,确定时间分割线的显示格式的必要字段
    public int year;
    public int month;
    public int day;
    // 类型:用户消息和系统消息要显示头像,(技术支持的 type 值是 3,在此统一改为 2 )
    public int type;

    public FeedbackModel(FeedBack feedBack) {
        this.feedBack = feedBack;
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTimeInMillis(feedBack.time);
        year = timeCalendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so a March timestamp reads 2 and is stored as 3.
        // FeedbackPresenter compares these fields against "now" values derived the same way.
        month = timeCalendar.get(Calendar.MONTH) + 1;
        day = timeCalendar.get(Calendar.DAY_OF_MONTH);
        type = feedBack.type;
        if (feedBack.type == 3) {
            type = FeedBack.TYPE_PLATFORM;
        }
    }

    public FeedBack getFeedBack() {
        return feedBack;
    }

    @Override
    public String toString() {
        return "FeedBackModel{" +
                "feedBack=" + feedBack +
                ", time='" + timeText + '\'' +
                ", showTime=" + showTime +
                ", showPic=" + showPic +
                ", year=" + year +
                ", month=" + month +
                ", day=" + day +
                ", type=" + type +
                '}';
    }
}
