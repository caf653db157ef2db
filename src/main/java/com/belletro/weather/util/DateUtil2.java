package com.belletro.weather.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil2 {

    public static String formatCalendar(Calendar calendar, String rt_format) {
        return formatDate(calendar.getTime(), rt_format);
    }

    public static String formatMillis(long timeMillis, String rt_format) {
        return formatDate(new Date(timeMillis), rt_format);
    }

    /**
     * A null or empty pattern falls back to yyyy-MM-dd. A new formatter is built on each call, so
     * no formatter is shared across threads.
     */
    public static String formatDate(Date date, String rt_format) {
        // 默认时间格式
        String srt_format = "yyyy-MM-dd";
        // 判断传过来的时间格式参数是否为空；
        if (!TextUtils.isEmpty(rt_format)) {
            srt_format = rt_format;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(srt_format);
        return formatter.format(date);
    }

    /**
     * 将字符串转化为固定格式
     */
    public static String convertDateFormat(String dateStr, String oldFormat, String newFormat) {
        // Returns "" when dateStr does not parse with oldFormat. Both formatters use the default
        // locale.
        SimpleDateFormat sdfOld = new SimpleDateFormat(oldFormat);
        SimpleDateFormat sdfNew = new SimpleDateFormat(newFormat);
        String newDateStr = "";
        try {
            Date date = sdfOld.parse(dateStr);
            newDateStr = sdfNew.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDateStr;
    }
}
