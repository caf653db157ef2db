/*
 * Computes the next reminder time for calendar events and schedules or cancels it with
 * AlarmManager as a broadcast to AlarmReceiver. register and registerNext pick a base time: a
 * stored custom alarm time, the start time shifted by applyAlarmOffset, or a birthday trigger
 * found by findNextMatchingYear. Repeating times are rolled past now by advanceUntilNow before
 * setAlarm is called, and most branches write the result back as the event's custom alarm time
 * with update. Lunar repeats convert solar to lunar and back in addLunarMonth, addLunarYear and
 * setLunarYear, clamping the day to the target month's length. setAlarm and cancelAlarm derive the
 * same request code, so a cancel matches the alarm that was set.
 */
package com.belletro.weather.module.event;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.belletro.weather.App;
import com.belletro.weather.module.calendar.LunarCalendar;
import com.belletro.weather.module.calendar.month.CalendarUtils;
import com.belletro.weather.util.AlarmSettings;
import com.belletro.weather.widget.picker.LunarCalendarData;
import com.belletro.weather.widget.picker.LunarDateFormatter;
import com.alvonix.calendar.data.Event;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmRegister {

    /**
     * 判断日程、生日未到的闹钟时间
     *
     * @param calendar 起始时间
     * @param event    日程或生日数据model
     * @return 当所有闹钟时间已经过去，返回false；否则返回true
     */
    public static boolean advanceUntilNow(Calendar calendar, Event event) {
        // Steps the passed calendar itself forward by the repeat interval until it is no earlier
        // than now, so callers read the result from their own calendar. A time already in the
        // future returns true at once, even for repeat type 0. Example: a daily repeat at 09:00
        // that started three days ago, checked at 10:00, gets four days added and lands on
        // tomorrow 09:00.
        long now = Calendar.getInstance().getTimeInMillis();
        long timeInMillis = calendar.getTimeInMillis();
        // Zero stands for "no end time" and turns off the end check inside the loop.
        long endTime = event.getEndTime() != null ? event.getEndTime().getTime() : 0;
        boolean isLunar = event.getIsLunar();
        // An alias, not a copy: each add changes the caller's calendar, and the lunar helpers
        // return that same instance.
        Calendar tempCalendar = calendar;
        while (now > timeInMillis) {
            switch (event.getRepeatType()) {
                case 1: // 每天
                    tempCalendar.add(Calendar.DATE, 1);
                    break;
                case 2: // 每周
                    tempCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                    break;
                case 3: // 每月
                    if (isLunar) {
                        tempCalendar = addLunarMonth(tempCalendar);
                    } else {
                        tempCalendar.add(Calendar.MONTH, 1);
                    }
                    break;
                case 4:    // 每年
                    if (isLunar) {
                        tempCalendar = addLunarYear(tempCalendar);
                    } else {
                        tempCalendar.add(Calendar.YEAR, 1);
                    }
                    break;
                // Types 5 and 6 step one day at a time, so the loop stops on the first day at or
                // after now.
                case 5:
                case 6:
                    tempCalendar.add(Calendar.DATE, 1);
                    break;
                // A non-repeating time that is already past has no later occurrence to reach.
                case 0: // 不重复
                default:
                    return false;
            }
            timeInMillis = tempCalendar.getTimeInMillis();
            // Checked after every step, so the first occurrence beyond the end time ends the
            // search with false.
            if (endTime != 0 && endTime < timeInMillis) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves the calendar to the same lunar day of the next lunar month, counting a leap month as a
     * month of its own, and returns the same instance with its time of day kept.
     */
    public static Calendar addLunarMonth(Calendar calendar) {
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The array is read as lunar year, month, day and a leap flag that is 1 when the date lies
        // in the leap month.
        int[] l = LunarDateFormatter.solarToLunar(curYear, curMonth, curDay);
        boolean isLeapMonth = l[3] == 1;
        int leapMonth = LunarCalendarData.leapMonth(l[0]);
        // 当前为闰月所在月份且还不是闰月时，下一个月为该闰月
        if (leapMonth > 0) {
            // With the leap month at 12, leap 12 is the last month of the year and rolls over to
            // month 1 of the next lunar year; every other month simply advances by one.
            if (leapMonth == 12) {
                if (l[1] == 12) {
                    if (isLeapMonth) {
                        l[1] = 1;
                        l[0] += 1;
                        isLeapMonth = false;
                    } else {
                        isLeapMonth = true;
                    }
                } else {
                    l[1] += 1;
                    isLeapMonth = false;
                }
            } else {
                // Example with leap month 4: month 4 goes to leap 4, leap 4 goes to month 5, and
                // month 12 goes to month 1 of the next year.
                if (l[1] == leapMonth) {
                    if (isLeapMonth) {
                        l[1] += 1;
                        isLeapMonth = false;
                    } else {
                        isLeapMonth = true;
                    }
                } else if (l[1] == 12) {
                    l[1] = 1;
                    l[0] += 1;
                    isLeapMonth = false;
                } else {
                    l[1] += 1;
                    isLeapMonth = false;
                }
            }
        } else {
            if (l[1] == 12) {
                l[1] = 1;
                l[0] += 1;
            } else {
                l[1] += 1;
            }
            isLeapMonth = false;
        }
        // Clamps the day to the target month: lunar day 30 moving into a 29-day month becomes day
        // 29.
        int month_days = lunarMonthDays(l[0], l[1], isLeapMonth);
        if (l[2] <= month_days) {
            int[] s = LunarDateFormatter.lunarToSolar(l[0], l[1], l[2], isLeapMonth);
            calendar.set(s[0], s[1] - 1, s[2]);
        } else {
            int[] s = LunarDateFormatter.lunarToSolar(l[0], l[1], month_days, isLeapMonth);
            calendar.set(s[0], s[1] - 1, s[2]);
        }
        return calendar;
    }

    /**
     * Keeps the lunar month and day but adds one lunar year, always targeting the ordinary month
     * of that number, and clamps the day the same way addLunarMonth does.
     */
    public static Calendar addLunarYear(Calendar calendar) {
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        int[] l = LunarDateFormatter.solarToLunar(curYear, curMonth, curDay);
        int year = l[0] + 1;
        int month_days = lunarMonthDays(year, l[1], false);
        if (l[2] <= month_days) {
            int[] s = LunarDateFormatter.lunarToSolar(year, l[1], l[2], false);
            calendar.set(s[0], s[1] - 1, s[2]);
        } else {
            int[] s = LunarDateFormatter.lunarToSolar(year, l[1], month_days, false);
            calendar.set(s[0], s[1] - 1, s[2]);
        }
        return calendar;
    }


    /**
     * The leap-month length from leapDays is used only when the month is that year's leap month
     * and the flag is set; every other case uses monthDays.
     */
    private static int lunarMonthDays(int year, int month, boolean isLeapMonth) {
        int day;
        int leapMonth = LunarCalendarData.leapMonth(year);
        if (leapMonth > 0) {
            if (month == leapMonth) {
                day = isLeapMonth ? LunarCalendarData.leapDays(year) : LunarCalendarData.monthDays(year, month);
            } else {
                day = LunarCalendarData.monthDays(year, month);
            }
        } else {
            day = LunarCalendarData.monthDays(year, month);
        }
        return day;
    }

    /**
     * Picks a scheduling path from the alarm type and the event type. Branch order decides the
     * path: a birthday whose alarm type is -1 takes the custom branch, because that check comes
     * first.
     */
    public static void register(Context context, Event event) {
        // Scheduling and write-back key on the event id, so an event that has not been saved is
        // rejected.
        if (!event.isSaved()) {
            throw new IllegalArgumentException("event have not persistence");
        }

        // Type 0 means no reminder, so the pending alarm and its stored settings entry are both
        // removed.
        if (event.getAlarmDefType() == 0) {
            deleteAlarm(context, event);
        } else {
            if (event.getEventType() == Event.EVENT_TYPE_TODO && event.getState() == 1 || event.getEventType() == Event.EVENT_TYPE_SYSTEM_CALENDAR) {
                // 这些事件不注册闹钟
                return;
            }
            Calendar setTimeCalendar = Calendar.getInstance();
            if (event.getEventType() == Event.EVENT_TYPE_FEMALE) {
                // The custom time is scheduled as it is, with no check against now or the end
                // time.
                setTimeCalendar.setTime(event.getCustomAlarmTime());
                setAlarm(context, setTimeCalendar, event);
            } else if (event.getAlarmDefType() == 12) {
                if (event.getCustomAlarmTime() == null) {
                    throw new IllegalStateException("custom alarm must be not null");
                }
                if (event.getEndTime().after(event.getCustomAlarmTime())
                        && event.getCustomAlarmTime().after(setTimeCalendar.getTime())) {
                    //结束时间>设置闹钟时间>当前时间时才需要设置闹钟
                    setTimeCalendar.setTime(event.getCustomAlarmTime());
                    setAlarm(context, setTimeCalendar, event);
                }
            } else if (event.getAlarmDefType() == -1) {                     //自定义
                if (event.getCustomAlarmTime() == null) {
                    throw new IllegalStateException("custom alarm must be not null");
                }
                setTimeCalendar.setTime(event.getCustomAlarmTime());
                setAlarm(context, setTimeCalendar, event);
            } else if (event.getAlarmDefType() == 19 && event.getEventType() == Event.EVENT_TYPE_SYSTEM_CALENDAR) {
                if (event.getCustomAlarmTime() == null) {
                    Log.d(TAG, "the custom alarm time is null");
                    return;
                }
                setTimeCalendar.setTime(event.getCustomAlarmTime());
                if (advanceUntilNow(setTimeCalendar, event)) {
                    setAlarm(context, setTimeCalendar, event);
                }
                // The rolled-forward time is saved even when advanceUntilNow returns false, so the
                // stored value can lie in the past.
                event.setCustomAlarmTime(setTimeCalendar.getTime());
                event.update(event.getId());
            } else if (event.getEventType() == Event.EVENT_TYPE_BIRTHDAY) {                         //生日
                setTimeCalendar.setTime(event.getStartTime());
                // Leaves the calendar at the first future trigger time, which can be earlier than
                // the birthday itself.
                findNextMatchingYear(setTimeCalendar, event);
                setAlarm(context, setTimeCalendar, event);
                event.setCustomAlarmTime(setTimeCalendar.getTime());
                event.update(event.getId());
            } else if (event.getEventType() == Event.EVENT_TYPE_TRAFFIC_RESTRICTION) {
                if (event.getCustomAlarmTime() == null) {
                    throw new IllegalStateException("custom alarm must be not null");
                }
                setTimeCalendar.setTime(event.getCustomAlarmTime());
                setAlarm(context, setTimeCalendar, event);
            } else if (event.getAlarmDefType() == -2) {                     //多个闹钟
                // Nothing is scheduled here; setTimeCalendar still holds the current time, and
                // that is what the log line below prints.
                Log.d("Alarm", "AlarmRegister  register() -->>  multi alarm");
            } else {
                setTimeCalendar.setTime(event.getStartTime());
                // The offset is applied first and then rolled forward, so the repeat steps act on
                // the reminder time rather than on the start time.
                applyAlarmOffset(setTimeCalendar, event);
                if (advanceUntilNow(setTimeCalendar, event)) {
                    setAlarm(context, setTimeCalendar, event);
                } else {
                    // 全天事件已无后续提醒时取消闹钟
                    if (event.getIsAllDay()) {
                        // An all-day event with no later reminder has any alarm that is still
                        // pending cancelled; timed events are left as they are.
                        cancelAlarm(context, event);
                    }
                }
                event.setCustomAlarmTime(setTimeCalendar.getTime());
                event.update(event.getId());
            }
            Log.d("Alarm", "AlarmRegister -- set custom time :" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(setTimeCalendar.getTime()) + ",Event=" + event.getId());
        }
    }


    private static final String TAG = "AlarmRegister";

    /**
     * 注册下次提醒
     */
    public static void registerNext(Context context, Event event) {
        // The next reminder is only chained for repeating events. Custom (-1) alarms are skipped,
        // and so are events whose end time is already past.
        if (event.getRepeatType() == 0
                || event.getAlarmDefType() == -1    //自定义
                || (event.getEndTime() != null && Calendar.getInstance().getTimeInMillis() > event.getEndTime().getTime())) {
            return;
        }
        Calendar setTimeCalendar = Calendar.getInstance();
        Date date = event.getCustomAlarmTime();
        if (event.getEventType() == Event.EVENT_TYPE_BIRTHDAY) {   // 生日
            setTimeCalendar.setTime(event.getStartTime());
            AlarmRegister.findNextMatchingYear(setTimeCalendar, event);
            AlarmRegister.setAlarm(context, setTimeCalendar, event);
        } else {
            // Multi-alarm events always rebuild from the start time, because this method does not
            // write their custom time back.
            if (date == null || !TextUtils.isEmpty(event.getMultiAlarmStr())) {
                // 无自定义闹钟或有多个闹钟
                setTimeCalendar.setTime(event.getStartTime());
                applyAlarmOffset(setTimeCalendar, event);
            } else {
                // 有自定义闹钟且没有多个闹钟，则以自定义闹钟为准
                setTimeCalendar.setTime(date);
            }
            if (advanceUntilNow(setTimeCalendar, event)) {
                //有闹钟的注册下一次提醒
                AlarmRegister.setAlarm(context, setTimeCalendar, event);
            }
        }
        // Only single-alarm events hold one custom alarm time, so write-back is skipped when a
        // multi-alarm string exists; the birthday branch also reaches this point.
        if (TextUtils.isEmpty(event.getMultiAlarmStr())) {
            event.setCustomAlarmTime(setTimeCalendar.getTime());
            event.update(event.getId());
            Log.d("Alarm", "AlarmRegister registerNext -- set custom time :" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(setTimeCalendar.getTime()) + ",Event = " + event.getId());
        } else {
            Log.d("Alarm", "AlarmRegister registerNext -- is multi alarm event ,id = " + event.getId() + " title = " + event.getTitle() + " multiAlarmStr = " + event.getMultiAlarmStr());
        }
    }

    /**
     * 设置提醒
     */
    public static void setAlarm(Context context, Calendar cal, Event event) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The receiver gets the event id, and for multi-alarm events also the alarm type under
        // ID_2.
        Intent in = new Intent(context, AlarmReceiver.class);
        in.putExtra("ID", event.getId());
        int id = event.getId();
        if (!TextUtils.isEmpty(event.getMultiAlarmStr())) {
            in.putExtra("ID_2", event.getAlarmDefType());
            // Multi-alarm events use the hash of "id:type" as request code, so each alarm type
            // gets its own PendingIntent; for example, event 7 with type 3 hashes the string
            // "7:3". Single alarms use the bare id, so a new setAlarm replaces the event's
            // previous alarm.
            id = (event.getId() + ":" + event.getAlarmDefType()).hashCode();
        }
        PendingIntent pi = PendingIntent.getBroadcast(context, id, in, PendingIntent.FLAG_UPDATE_CURRENT);
        // Every path sets an exact wake-up alarm. setExactAndAllowWhileIdle also fires in Doze on
        // API 23 and later, setExact avoids the batching that set gets from API 19, and plain set
        // is exact below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
        }
    }

    /**
     * 取消闹钟
     */
    public static void cancelAlarm(Context context, Event event) {
        // Must rebuild the same component and request code as setAlarm. PendingIntent matching
        // ignores extras, so the event's multi-alarm string and alarm type must be the same as
        // when it was scheduled.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent in = new Intent(context, AlarmReceiver.class);
        in.putExtra("ID", event.getId());
        int id = event.getId();
        if (!TextUtils.isEmpty(event.getMultiAlarmStr())) {
            in.putExtra("ID_2", event.getAlarmDefType());
            id = (event.getId() + ":" + event.getAlarmDefType()).hashCode();
        }
        PendingIntent pi = PendingIntent.getBroadcast(context, id, in, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pi);
    }

    /**
     * 应用闹钟类型，调整时间起始时间
     */
    public static void applyAlarmOffset(Calendar calendar, Event event) {
        // Shifts the calendar in place from the event start to the reminder time; type 12 and any
        // unknown type leave it unchanged.
        int alarmDefType = event.getAlarmDefType();
        // All-day types 1 to 4 set 09:00 on the start day or 1, 2 or 7 days earlier; seconds and
        // milliseconds are kept.
        if (event.getIsAllDay()) {
            //全天日历的处理
            switch (alarmDefType) {
                case 1: // 当天
                    calendar.set(Calendar.HOUR_OF_DAY, 9);
                    calendar.set(Calendar.MINUTE, 0);
                    break;
                case 2: // 提前一天
                    calendar.set(Calendar.HOUR_OF_DAY, 9);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.add(Calendar.DATE, -1);
                    break;
                case 3: // 提前两天
                    calendar.set(Calendar.HOUR_OF_DAY, 9);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.add(Calendar.DATE, -2);
                    break;
                case 4: // 提前一周
                    calendar.set(Calendar.HOUR_OF_DAY, 9);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.add(Calendar.DATE, -7);
                    break;
                case 12:
                default:
                    break;
            }
        } else {
            switch (alarmDefType) {
                case 1: // 开始时间
                    break;
                case 2: // 提前5分钟
                    calendar.add(Calendar.MINUTE, -5);
                    break;
                case 3: // 提前15分钟
                    calendar.add(Calendar.MINUTE, -5 * 3);
                    break;
                // Example: a 10:00 start with type 4 gives 09:30.
                case 4: // 提前30分钟
                    calendar.add(Calendar.MINUTE, -5 * 6);
                    break;
                case 5: // 提前一小时
                    calendar.add(Calendar.MINUTE, -5 * 12);
                    break;
                case 6: // 提前一天
                    calendar.add(Calendar.HOUR_OF_DAY, -24);
                    break;
                // Types 7 to 9 replace only the hour and keep the minutes: a 14:30 start with type
                // 7 gives 08:30 on the same day.
                case 7: // 上午8点
                    calendar.set(Calendar.HOUR_OF_DAY, 8);
                    break;
                case 8: // 中午12点
                    calendar.set(Calendar.HOUR_OF_DAY, 12);
                    break;
                case 9: // 下午6点
                    calendar.set(Calendar.HOUR_OF_DAY, 18);
                    break;
                case 13: // 提前一个半小时
                    calendar.add(Calendar.MINUTE, -15 * 6);
                    break;
                case 14:// 提前两小时
                    calendar.add(Calendar.HOUR_OF_DAY, -2);
                    break;
                case 15:// 提前三小时
                    calendar.add(Calendar.HOUR_OF_DAY, -3);
                    break;
                case 16:// 提前四小时
                    calendar.add(Calendar.HOUR_OF_DAY, -4);
                    break;
                case 17:// 提前两天
                    calendar.add(Calendar.DATE, -2);
                    break;
                case 18:// 提前三天
                    calendar.add(Calendar.DATE, -3);
                    break;
                case 12:
                default:
                    break;
            }
        }
    }

    /**
     * 计算生日下次触发闹钟的时间
     * 「阳历直接取生日日期calendar」「农历取下一次农历生日对应的公历calendar」
     */
    public static void findNextMatchingYear(Calendar calendar, Event event) {
        // alarmDefType is read as a set of bit flags, each flag an offset before the birthday.
        final int TYPE_COUNT = Event.BitMasks.BIT_MASKS.length;
        Calendar now = Calendar.getInstance();
        long nowTime = now.getTimeInMillis();
        boolean isLunar = event.getIsLunar();
        // Starts from the current year, or the current lunar year for lunar birthdays, so a
        // birthday still ahead this year is found first.
        int year = now.get(Calendar.YEAR);
        if (isLunar) {
            LunarCalendar lunarCalendar = new LunarCalendar(App.instance);
            lunarCalendar.setDate(now);
            year = lunarCalendar.getmYear();
        }
        if (isLunar) {
            setLunarYear(calendar, year);
        } else {
            calendar.set(Calendar.YEAR, year);
        }
        int alarmDefType = event.getAlarmDefType();
        // A failed year leaves the calendar on the birthday date, so only the year is bumped.
        // Example: a birthday on 03-01 whose only flag means one day early, checked on 03-05,
        // fails this year and succeeds next year with a trigger on the last day of February.
        while (!findEarlierFlagTime(calendar, TYPE_COUNT, alarmDefType, nowTime)) {
            year++;
            if (isLunar) {
                setLunarYear(calendar, year);
            } else {
                calendar.set(Calendar.YEAR, year);
            }
        }
    }

    /**
     * Scans the masks from the last index down to 1. The first set mask whose adjusted time lies
     * after now is written into the calendar and ends the scan; on false the calendar is left
     * untouched.
     */
    private static boolean findEarlierFlagTime(Calendar calendar, int TYPE_COUNT, int alarmDefType, long now) {
        Calendar curCalendar = Calendar.getInstance();
        for (int i = TYPE_COUNT - 1; i > 0; --i) {
            int alarmDef = Event.BitMasks.BIT_MASKS[i];
            if ((alarmDefType & alarmDef) == alarmDef) {
                // Each mask starts again from the unadjusted birthday time, so the offsets never
                // add up.
                curCalendar.setTimeInMillis(calendar.getTimeInMillis());
                // apply alarm type adjust
                switch (alarmDef) {
                    case 32: // 提前一天
                        curCalendar.add(Calendar.DATE, -1);
                        break;
                    case 64: // 提前两天
                        curCalendar.add(Calendar.DATE, -2);
                        break;
                    case 128: // 提前三天
                        curCalendar.add(Calendar.DATE, -3);
                        break;
                    case 2: // 提前5分钟
                        curCalendar.add(Calendar.MINUTE, -5);
                        break;
                    case 4: // 提前15分钟
                        curCalendar.add(Calendar.MINUTE, -5 * 3);
                        break;
                    case 8: // 提前30分钟
                        curCalendar.add(Calendar.MINUTE, -5 * 6);
                        break;
                    case 16: // 提前一小时
                        curCalendar.add(Calendar.MINUTE, -5 * 12);
                        break;
                    case 1: // 开始时间
                    default:
                        break;
                }
                if (curCalendar.getTimeInMillis() > now) {
                    calendar.setTimeInMillis(curCalendar.getTimeInMillis());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 设置农历年份
     */
    public static Calendar setLunarYear(Calendar time, int year) {
        // Re-expresses the calendar's solar date as a lunar month and day in the given lunar year
        // and writes the solar result back, keeping the time of day.
        int day, month;
        boolean isLeapMonth;
        Calendar curCal = time;
        int[] l = LunarDateFormatter.solarToLunar(curCal.get(Calendar.YEAR), curCal.get(Calendar.MONTH) + 1, curCal.get(Calendar.DAY_OF_MONTH));
        day = l[2];
        month = l[1];
        isLeapMonth = l[3] == 1;
        // A leap-month date is moved forward to the next lunar year that has that leap month; when
        // no year up to MAX_YEAR has it, the ordinary month of that number is taken.
        if (isLeapMonth) {
            int leapYear = year;
            while (leapYear < LunarCalendarData.MAX_YEAR && LunarCalendarData.leapMonth(leapYear) != month) {
                leapYear++;
            }
            if (LunarCalendarData.leapMonth(leapYear) == month) {
                year = leapYear;
            } else {
                isLeapMonth = false;
            }
        }
        // The day is clamped as in addLunarMonth: lunar day 30 in a 29-day month becomes day 29.
        int month_days = lunarMonthDays(year, month, isLeapMonth);
        if (day <= month_days) {
            int[] s = LunarDateFormatter.lunarToSolar(year, month, day, isLeapMonth);
            time.set(s[0], s[1] - 1, s[2]);
        } else {
            int[] s = LunarDateFormatter.lunarToSolar(year, month, month_days, isLeapMonth);
            time.set(s[0], s[1] - 1, s[2]);
        }
        return time;
    }
    /**
     * 删除指定事件的提醒
     */
    public static void deleteAlarm(Context context, Event event) {
        // Cancels the scheduled broadcast, then removes the event's entry kept by AlarmSettings.
        AlarmRegister.cancelAlarm(context, event);
        AlarmSettings.removeAlarm(event);
    }
}
