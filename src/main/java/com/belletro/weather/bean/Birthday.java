/*
 * Holds one birthday record and fills its display fields from a timestamp. dealBirthdayTime
 * derives monthAndDay, the zodiac animal and the constellation from the event time, using the
 * lunar calendar when isLunar is passed. hideYear must be set before that call, because it decides
 * which fields are blanked. toString and parse convert the object to and from JSON through
 * GsonUtils.
 */
package com.belletro.weather.bean;

import android.content.Context;

import com.belletro.weather.module.calendar.LunarCalendar;
import com.belletro.weather.util.ConstellationUtil;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.util.GsonUtils;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 生日信息
 */
public class Birthday implements Serializable {

    public int id;
    public int event_id;
    public int defType;          //默认类型
    public String name;
    public long event_time;
    public boolean hideYear;
    public boolean isLunar;
    public String date;
    public int gender;
    public String monthAndDay;
    public String sysAnimal;
    public String constellation;
    public String pic;
    public String phone;
    public String relation;

    public static final int MALE = 2;
    public static final int FEMALE = 1;

    public static final int PAPA = 1;
    public static final int MAMA = 2;
    public static final int MINE = 3;

    /**
     * 处理生日时间
     *
     * @param isLunar   是否是农历
     */
    public void dealBirthdayTime(Context context, long eventDate, boolean isLunar) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(eventDate);
        LunarCalendar lunarCalendar = new LunarCalendar(context);
        lunarCalendar.setDate(calendar);

        // Calendar.MONTH is zero-based, so one is added; for example, a 21 March timestamp gives
        // month 3 and day 21 for the constellation lookup.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        this.event_time = eventDate;
        this.isLunar = isLunar;
        // With the year hidden, the zodiac animal is blanked because it depends on the year. A
        // lunar birthday also blanks the constellation, which is only computed from the Gregorian
        // month and day.
        if (hideYear) {     //隐藏年份
            if (isLunar) {  //农历
                monthAndDay = lunarCalendar.getLunarMonth() + lunarCalendar.getLunarDay();
                constellation = "";
            } else {        //公历
                monthAndDay = DateUtil.formatMillis(eventDate, "MM月dd日");
                constellation = ConstellationUtil.getConstellation(context.getResources(), month, day).name;
            }
            sysAnimal = "";
        } else {
            // With the year shown, the animal comes from the lunar year. The constellation is
            // still taken from the Gregorian month and day, even for a lunar birthday.
            if (isLunar) {
                monthAndDay = lunarCalendar.getLunarMonth() + lunarCalendar.getLunarDay();
            } else {
                monthAndDay = DateUtil.formatMillis(eventDate, "MM月dd日");
            }
            sysAnimal = lunarCalendar.animalsYear();
            constellation = ConstellationUtil.getConstellation(context.getResources(), month, day).name;
        }
    }

    @Override
    public String toString() {
        return GsonUtils.toString(this);
    }

    public static Birthday parse(String jsonStr) {
        return GsonUtils.fromJson(jsonStr, Birthday.class);
    }
}
