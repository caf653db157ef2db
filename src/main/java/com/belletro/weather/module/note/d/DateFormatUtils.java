/*
 * Turns timestamps into Chinese date text. formatDateWithWeekday splits a formatted date into
 * year, month and day, looks up the weekday through CalendarUtils, and writes month and day as
 * Chinese numerals through numberToChinese. numberToChinese builds those numerals from
 * digitToChinese and unitToChinese. formatDateTime gives a numeric Chinese date and time.
 */
package com.belletro.weather.module.note.d;

import android.text.SpannableStringBuilder;

import com.belletro.weather.module.calendar.month.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    public static String formatDateWithWeekday(long times) {
        // A zero timestamp gives an empty string.
        if (times == 0) {
            return "";
        }
        String[] weekdays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
        String date = df.format(times);
        String day = date.split("-")[2];
        String month = date.split("-")[1];
        String year = date.split("-")[0];

        //判断具体是星期几
        int year_i = Integer.parseInt(year.trim());
        int month_i = Integer.parseInt(month.trim());
        int day_i = Integer.parseInt(day.trim());

        int index = CalendarUtils.getDayOfWeek(year_i, month_i, day_i);
        // Entry 0 of weekdays is Sunday.
        String weekday = weekdays[index];

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // March 15 gives 三月十五日, then five spaces, then the weekday name.
        builder.append(DateFormatUtils.numberToChinese(month_i) + "月")
                .append(DateFormatUtils.numberToChinese(day_i) + "日")
                .append("     ")
                .append(weekday);
        return builder.toString();
    }

    /**
     * 数字转汉字数字
     *
     * @param index 要转换的int数值
     */
    public static String numberToChinese(int index) {
        String str_index = String.valueOf(index);
        String str_digit;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int len = str_index.length();
        if (len > 1) { //多位数
            // For 15, the leading 1 with pre_len 2 gives "" and the unit gives 十; the ones digit 5
            // then adds 五, giving 十五.
            int high_digit = (int) (index / Math.pow(10, len - 1));//最高位
            str_digit = digitToChinese(high_digit, len);//最高位汉字表示
            builder.append(str_digit).append(unitToChinese(len));
            // Exact multiples such as 10 or 20 stop here as 十 or 二十.
            if (index % Math.pow(10, len - 1) == 0) {
                return builder.toString();
            }
        }
        if (len == 1) { //一位数
            str_digit = digitToChinese(index, len);
            builder.append(str_digit);
        }
        // Only two-digit numbers get a ones digit, so 123 gives just 一百.
        if (len == 2) { //两位数
            str_digit = digitToChinese(index % 10, 0);
            builder.append(str_digit);
        }
        return builder.toString();
    }

    public static String digitToChinese(int digit, int pre_len) {
        switch (digit) {
            case 1:
                // A leading 1 is dropped for two-digit numbers, so 10 to 19 start with 十 rather
                // than 一十.
                return pre_len == 2 ? "" : "一";
            case 2:
                return "二";
            case 3:
                return "三";
            case 4:
                return "四";
            case 5:
                return "五";
            case 6:
                return "六";
            case 7:
                return "七";
            case 8:
                return "八";
            case 9:
                return "九";
            case 0:
                // Zero becomes 零 only for a single-digit number.
                return pre_len == 1 ? "零" : "";
            default:
                return "";
        }
    }

    public static String unitToChinese(int unit_index) {
        switch (unit_index) {
            case 2:
                return "十";
            case 3:
                return "百";
            case 4:
                return "千";
            default:
                return "";
        }
    }


    public static String formatDateTime(long times) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
        Date d = new Date(times);
        return sf.format(d);
    }

}
