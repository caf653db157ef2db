/*
 * Turns numeric codes into fixed Chinese display labels for analytics properties, and exposes the
 * tracker's event-type names as strings. Each mapping falls back to a default label for unknown
 * codes.
 */
package com.belletro.weather.analytics;

import com.belletro.weather.App;
import com.letv.tracker2.enums.EventType;
import com.alvonix.calendar.data.Event;
import com.umeng.analytics.AnalyticsConfig;

/**
 * 埋点标签
 */
public class EventLabels {

    /**
     * 埋点事件类型标签
     */
    public static String getEventTypeLabel(Event event) {
        // Codes 0 to 4 each get their own label; any other code falls back to the same label as
        // code 0.
        int eventType = event.getEventType();
        switch (eventType) {
            case 0:
                return "日程";
            case 1:
                return "待办";
            case 2:
                return "生日";
            case 3:
                return "纪念日";
            case 4:
                return "倒数日";
        }
        return "日程";
    }

    /**
     * 日历名称
     */
    public static String getCalendarName(int account) {
        // The channel only matters for accounts 0 and -1, where a "yunpingtai" channel picks the
        // first of two labels. Any account without a case returns the same fallback label that
        // getEventTypeLabel uses for code 0.
        boolean isYunpingtai = "yunpingtai".equals(AnalyticsConfig.getChannel(App.instance));
        switch (account) {
            case 0:
                return isYunpingtai ? "明星日历乐视版" : "明星日历外发版";
            case -1:
                return isYunpingtai ? "默认日历-红" : "默认日历-绿";
            case 1:
                return "老年日历";
            case 2:
                return "天气日历";
            case 4:
                return "星座日历";
            case 3:
                return "择吉日历";
            case 5:
                return "女生日历";
            default:
                return "日程";
        }
    }

    public static String getGridName(int type) {
        switch (type) {
            case 1:
                return "banner图";
            case 2:
                return "四宫格";
            // Type 0 and every unknown type both give the eight-grid label.
            case 0:
            default:
                return "八宫格";
        }
    }

    public static final class EventTypes {
        /**
         * These are the string forms of the tracker's EventType constants, ready to pass as the
         * type argument of AnalyticsTracker.obtain.
         */
        public static final String SEND = EventType.Send.toString();
        public static final String EXPOSE = EventType.Expose.toString();
        public static final String CLICK = EventType.Click.toString();
        public static final String GLIDE = EventType.Glide.toString();
        public static final String ADD = EventType.Add.toString();
    }
}
