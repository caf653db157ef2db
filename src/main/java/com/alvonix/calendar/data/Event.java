/*
 * Persists a calendar event through LitePal and decides whether it occurs on a given day or within
 * a time range. Stored dates are normalized on the way in and out: a missing user end time is kept
 * as epoch zero and read back as null, the per-occurrence end time endTime2 defaults to one hour
 * after start, and a null start time is read from the event table by id. Both isRecordDate
 * overloads apply the account and notebook visibility filters, reject targets outside the start
 * and the user end time, and then branch on repeatType. When the isLunar flag is set, day, month
 * and year comparisons use dates from LunarDateFormatter.solarToLunar.
 */
package com.alvonix.calendar.data;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.belletro.weather.data.account.AccountSync;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.calendar.month.CalendarUtils;
import com.belletro.weather.module.event.AlarmRegister;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.widget.picker.LunarDateFormatter;
import com.alvonix.calendar.data.account.Account;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class Event extends LitePalSupport implements Serializable {
    private static final String TAG = "Event";

    /**
     * Milliseconds in 24 hours (24 * 60 * 60 * 1000). The range test multiplies it by 7L and 365L,
     * so the product is a long; 365 days (about 31.5 billion ms) would overflow an int.
     */
    public static final int DAY_MILLISECONDS = 86400000;

    /**
     * 日程事件
     */
    public static final int EVENT_TYPE_SCHEDULE = 0;
    /**
     * Todo事件
     */
    public static final int EVENT_TYPE_TODO = 1;

    /**
     * 生日事件
     */
    public static final int EVENT_TYPE_BIRTHDAY = 2;

    /**
     * 纪念日
     */
    public static final int EVENT_TYPE_ANNIVERSARY = 3;

    /**
     * 倒数日
     */
    public static final int EVENT_TYPE_COUNTDOWN = 4;

    public static final int EVENT_TYPE_FOLLOW = 5;

    /**
     * 短信解析
     */
    public static final int EVENT_TYPE_SMS = 6;

    /**
     * 春节事件
     */
    public static final int EVENT_TYPE_SPRING_FESTIVAL = 7;

    /**
     * 系统日历事件
     */
    public static final int EVENT_TYPE_SYSTEM_CALENDAR = 8;

    /**
     * 闹钟
     */
    public static final int EVENT_TYPE_CLOCK = 9;

    /**
     * 网络共享笔记类型
     */
    public static final int EVENT_TYPE_NOTE_BOOK = 10;

    public static final int EVENT_TYPE_NOTE_ALARM = 11;

    public static final int EVENT_TYPE_TRAFFIC_RESTRICTION = 12;

    /**
     * Share events pass isMarkedType and isWeekViewSupportType but not is5Type, so
     * isShowBaseAccount never hides them.
     */
    public static final int EVENT_TYPE_SHARE = 13;

    /**
     * 生理期事件
     */
    public static final int EVENT_TYPE_FEMALE = 14;

    /**
     * 未同步
     */
    public static final int SYNC_STATUS_LOCAL_ADD = 0;
    /**
     * 标记更新，待更新
     */
    public static final int SYNC_STATUS_LOCAL_UPDATE = 1;
    /**
     * 标记删除，待删除
     */
    public static final int SYNC_STATUS_MARK_DELETE = -1;
    /**
     * 已同步
     */
    public static final int SYNC_STATUS_SYNCED = 9;
    /**
     * 网络删除,本地废弃
     */
    public static final int SYNC_STATUS_SYNCED_SERVER_DELETE = 10;

    /**
     * The two values of remindWay; the constructor picks one according to
     * SettingPrefs.isNotificationRemindWay().
     */
    public static final int REMIND_WAY_FULL_SCREEN = 0;
    public static final int REMIND_WAY_NOTIFICATION = 1;
    /**
     * Row id. getStartTime's fallback lookup, hashCode and equals all depend on it.
     */
    private int id;
    private String title;
    private boolean isAllDay;
    private String location;
    private String description;
    private int eventType;
    private int state;
    private Date createTime;
    /**
     * User end bound for repeats. A null is stored as new Date(0), and getEndTime turns that
     * marker back into null.
     */
    private Date endTime;
    /**
     * End of one occurrence. When it is null or epoch zero, its getter and setter substitute start
     * plus one hour.
     */
    private Date endTime2;
    /**
     * May be null until getStartTime reads it from the database.
     */
    private Date startTime;
    private Date customAlarmTime;
    private int customMinutes;
    private int interval;
    private int alarmDefType;
    private int smsType;
    private int followId;
    private int followType;
    private boolean isVibrate;
    private boolean hasVoice;
    private String ringtonePath;
    private String remark;
    private String voiceValue;
    private String voiceShowName;
    private String voiceIconUrl;
    /**
     * Holds a SYNC_STATUS_* value. isShowBaseAccount hides mark-deleted and server-deleted events
     * of the five base types.
     */
    private int status;
    private long updateTime;
    private String uuid;
    /**
     * isShowBaseAccount parses this as an int and compares it with the logged-in uid;
     * isShowNoteBook compares it with SessionManager.getUid().
     */
    private String accountName;
    // 跟系统日历类型的事件对应的 系统Event的id
    private int systemCalendarEventId;
    /**
     * Stored as an int, 1 for lunar and 0 otherwise, and exposed as a boolean. It switches the
     * date comparisons in isRecordDate and isSameDay to lunar dates.
     */
    private int isLunar;
    // 0:单次事件；1:每天事件；2:每周事件；3:每月事件；4:每年事件;5:每工作日;6:每周末;
    private int repeatType;
    private int clockRepeatBit;
    private String clockRrule;
    private String clockTimeArray;
    private String multiAlarmStr;
    private String duration;
    private int clockDaySelect;
    private int tokenType;
    private int remindWay;


    /**
     * A new event gets the current time as createTime, has vibration on, and takes its remind way
     * from the current setting.
     */
    public Event() {
        createTime = new Date();
        isVibrate = true;
        followType = 0;
        remindWay = SettingPrefs.isNotificationRemindWay() ? REMIND_WAY_NOTIFICATION : REMIND_WAY_FULL_SCREEN;
    }


    public int getCustomMinutes() {
        return customMinutes;
    }

    public void setCustomMinutes(int customMinutes) {
        this.customMinutes = customMinutes;
    }

    public boolean isHasVoice() {
        return hasVoice;
    }

    public void setHasVoice(boolean hasVoice) {
        this.hasVoice = hasVoice;
    }

    public String getVoiceValue() {
        return voiceValue;
    }

    public void setVoiceValue(String voiceValue) {
        this.voiceValue = voiceValue;
    }

    public String getVoiceShowName() {
        return voiceShowName;
    }

    public void setVoiceShowName(String voiceShowName) {
        this.voiceShowName = voiceShowName;
    }

    public String getVoiceIconUrl() {
        return voiceIconUrl;
    }

    public void setVoiceIconUrl(String voiceIconUrl) {
        this.voiceIconUrl = voiceIconUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public int getSystemCalendarEventId() {
        return systemCalendarEventId;
    }

    public void setSystemCalendarEventId(int systemCalendarEventId) {
        this.systemCalendarEventId = systemCalendarEventId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Any stored value other than 1 reads as false.
     */
    public boolean getIsLunar() {
        return 1 == isLunar;
    }

    public void setIsLunar(boolean isLunar) {
        if (isLunar) {
            this.isLunar = 1;
        } else {
            this.isLunar = 0;
        }
    }

    public int getClockRepeatBit() {
        return clockRepeatBit;
    }

    public void setClockRepeatBit(int clockRepeatBit) {
        this.clockRepeatBit = clockRepeatBit;
    }

    /**
     * When the field is unset or epoch zero, computes start plus one hour and caches it, so later
     * calls return the same Date. getStartTime may query the database here. Calendar.add carries
     * across midnight: a 23:30 start gives 00:30 on the next day.
     */
    public Date getEndTime2() {
        if (null == endTime2 || endTime2.getTime() == 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(getStartTime());
            cal.add(Calendar.HOUR_OF_DAY, 1);
            endTime2 = cal.getTime();
        }
        return endTime2;
    }

    public void setEndTime2(Date endTime2) {
        // Same fallback as the getter, applied at write time, so null or epoch zero never reaches
        // the field through this setter.
        if (null == endTime2 || endTime2.getTime() == 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(getStartTime());
            cal.add(Calendar.HOUR_OF_DAY, 1);
            endTime2 = cal.getTime();
        }

        this.endTime2 = endTime2;
    }

    public String getClockRrule() {
        return clockRrule;
    }

    public void setClockRrule(String clockRrule) {
        this.clockRrule = clockRrule;
    }

    public String getClockTimeArray() {
        return clockTimeArray;
    }

    public void setClockTimeArray(String clockTimeArray) {
        this.clockTimeArray = clockTimeArray;
    }

    public String getMultiAlarmStr() {
        return multiAlarmStr;
    }

    public void setMultiAlarmStr(String multiAlarmStr) {
        this.multiAlarmStr = multiAlarmStr;
    }

    public int getRemindWay() {
        return remindWay;
    }

    public void setRemindWay(int remindWay) {
        this.remindWay = remindWay;
    }

    public int getId() {
        return id;
    }

    public Event setId(int id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Event setTitle(String title) {
        this.title = title;
        return this;
    }

    public boolean getIsAllDay() {
        return isAllDay;
    }

    public Event setIsAllDay(boolean allDay) {
        this.isAllDay = allDay;
        return this;
    }

    public String getLocation() {
        return location;
    }

    public Event setLocation(String location) {
        this.location = location;
        return this;
    }

    public int getClockDaySelect() {
        return clockDaySelect;
    }

    public void setClockDaySelect(int clockDaySelect) {
        this.clockDaySelect = clockDaySelect;
    }

    public String getDescription() {
        return description;
    }

    public Event setDescription(String description) {
        this.description = description;
        return this;
    }

    public int getEventType() {
        return eventType;
    }

    public Event setEventType(int eventType) {
        this.eventType = eventType;
        return this;
    }

    public int getState() {
        return state;
    }

    public Event setState(int state) {
        this.state = state;
        return this;
    }

    public Date getEndTime() {
        // Epoch zero is the stored marker for no end, so callers see null rather than a 1970 date.
        return endTime != null && endTime.getTime() == 0 ? null : endTime;
    }

    public Event setEndTime(Date endTime) {
        // Stores null as new Date(0), the same marker that getEndTime converts back to null.
        if (null == endTime) {
            this.endTime = new Date(0);
        } else {
            this.endTime = endTime;
        }
        return this;
    }

    public Date getStartTime() {
        // On a null field, reads the starttime column, in epoch milliseconds, of the row with this
        // id; if several rows come back, the last one wins. Exceptions are logged and swallowed.
        // If nothing was read, epoch zero is cached, so the lookup does not run again unless
        // setStartTime(null) is called.
        if (startTime == null) {
            Cursor cursor = null;
            try {
                String sql = "select * from event where id = " + id;
                cursor = LitePal.findBySQL(sql);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        long time = cursor.getLong(cursor.getColumnIndex("starttime"));
                        startTime = new Date(time);
                    }
                }
            } catch (Exception e) {
                Log.i(TAG, "queryEvents failed : " + e.toString());
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (startTime == null) {
                // Gives callers a non-null date. In the range checks, epoch zero lies before any
                // target, so such an event counts as already started.
                startTime = new Date(0);
            }
        }
        return startTime;
    }

    public Event setStartTime(Date startTime) {
        this.startTime = startTime;
        return this;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getFollowId() {
        return followId;
    }

    public Event setFollowId(int followId) {
        this.followId = followId;
        return this;
    }

    public int getAlarmDefType() {
        return alarmDefType;
    }

    public Event setAlarmDefType(int alarmDefType) {
        this.alarmDefType = alarmDefType;
        return this;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public Event setRepeatType(int repeatType) {
        this.repeatType = repeatType;
        return this;
    }

    public Date getCustomAlarmTime() {
        return customAlarmTime;
    }

    public Event setCustomAlarmTime(Date customAlarmTime) {
        this.customAlarmTime = customAlarmTime;
        return this;
    }

    public boolean isVibrate() {
        return isVibrate;
    }

    public Event setVibrate(boolean vibrate) {
        isVibrate = vibrate;
        return this;
    }

    public String getRingtonePath() {
        return ringtonePath;
    }

    public Event setRingtonePath(String ringtonePath) {
        this.ringtonePath = ringtonePath;
        return this;
    }

    public int getInterval() {
        return interval;
    }

    public Event setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public int getSmsType() {
        return smsType;
    }

    public void setSmsType(int smsType) {
        this.smsType = smsType;
    }

    public int getTokenType() {
        return tokenType;
    }

    public void setTokenType(int tokenType) {
        this.tokenType = tokenType;
    }

    public int getFollowType() {
        return followType;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }

    public String getRemark() {
        return remark;
    }

    public Event setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    @Override
    public long getBaseObjId() {
        return super.getBaseObjId();
    }

    /**
     * True only for schedule, to-do, anniversary, birthday and countdown. Only these types go
     * through the sync-status and account checks in isShowBaseAccount.
     */
    public boolean is5Type() {
        boolean isType = false;
        if (this != null) {
            final int eventType = getEventType();
            isType = (eventType == EVENT_TYPE_SCHEDULE
                    || eventType == EVENT_TYPE_TODO
                    || eventType == EVENT_TYPE_ANNIVERSARY
                    || eventType == EVENT_TYPE_BIRTHDAY
                    || eventType == EVENT_TYPE_COUNTDOWN);
        }
        return isType;
    }

    //当前事件与当前账号状态对应
    public boolean isShowBaseAccount() {
        // Non-base types, and base events with an empty accountName, are shown. Mark-deleted or
        // server-deleted base events are hidden. A name that parses to 0, or does not parse, is
        // shown only when logged out. Any other name is shown only when logged in with that exact
        // uid.
        if (is5Type()) {
            if (status == SYNC_STATUS_MARK_DELETE || status == SYNC_STATUS_SYNCED_SERVER_DELETE) {
                return false;
            }
            if (!TextUtils.isEmpty(accountName)) {
                int eventId = 0;
                try {
                    // Non-numeric names keep eventId at 0, so "abc" is handled like "0".
                    eventId = Integer.parseInt(accountName);
                } catch (Exception e) {
                }
                Account account = AccountSync.loadAccount();
                // Logged in means an account exists whose token is non-empty and does not start
                // with "@".
                boolean isLogin = !(null == account || TextUtils.isEmpty(account.getToken()) || account.getToken().startsWith("@"));
                if (eventId == 0) {
                    return !isLogin;
                }
                // Compares the original text, not the parsed number, so "007" does not match uid
                // "7".
                return (isLogin && accountName.equals(account.uid));
            }
        }
        return true;
    }

    //只显示账号为空或与当前账号一致的事件笔记
    public boolean isShowNoteBook() {
        // Only notebook events are filtered here; every other type passes.
        if (eventType == EVENT_TYPE_NOTE_BOOK && !TextUtils.isEmpty(accountName) && !accountName.equals(SessionManager.getUid())) {
            return false;
        }
        return true;
    }


    /**
     * Tests whether the event occurs on the day of calendar. After the filters, the target is
     * compared with the start truncated to midnight and with the user end time. The method then
     * branches on repeatType, using endTime2 as the end of the first occurrence, so one occurrence
     * can span several days.
     */
    public boolean isRecordDate(Calendar calendar) {
        //判断账号
        if (!isShowBaseAccount()) return false;
        //判断事件笔记
        if (!isShowNoteBook()) return false;

        final Calendar startCa = Calendar.getInstance();
        startCa.setTime(getStartTime());
        // 不管当前事件是不是全天事件，我们这里都把开始时间设为00:00:00
        startCa.get(Calendar.HOUR_OF_DAY);
        startCa.get(Calendar.MINUTE);
        startCa.get(Calendar.SECOND);
        startCa.get(Calendar.MILLISECOND);
        startCa.set(Calendar.HOUR_OF_DAY, 0);
        startCa.set(Calendar.MINUTE, 0);
        startCa.set(Calendar.SECOND, 0);
        startCa.set(Calendar.MILLISECOND, 0);

        final Calendar endCa = Calendar.getInstance();
        // endTime2 defaults to start plus one hour, so a plain event ends on its start day unless
        // it starts after 23:00.
        endCa.setTime(getEndTime2());

        final long targetTimeMillis = calendar.getTimeInMillis();
        // Because start is truncated, any time on the start day passes. For example, a 14:00 start
        // on the 5th does not reject a target of 08:00 on the 5th.
        if (startCa.getTimeInMillis() > targetTimeMillis) {
            return false;
        }

        // 用户设置的终止时间
        if (getEndTime() != null) {
            final Calendar endCal = Calendar.getInstance();
            endCal.setTime(endTime);
            // The user end time is not truncated, so the target's exact time of day matters here.
            if (targetTimeMillis > endCal.getTimeInMillis()) {
                return false;
            }
        }

        boolean rtn = false;
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7.
        int targetDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int startDayOfWeek = startCa.get(Calendar.DAY_OF_WEEK);
        int endDayOfWeek = endCa.get(Calendar.DAY_OF_WEEK);

        // Daily events match every target that passed the start and end checks.
        if (repeatType == 1) {
            //day repeat
            rtn = true;
        } else if (repeatType == 2) {
            //weekly repeat
            if (eventType == EVENT_TYPE_SYSTEM_CALENDAR && !isAllDay) {
                // In this branch and in the one-time, yearly and monthly branches, timed system
                // calendar events match without any day comparison.
                rtn = true;
            } else {
                if (isSameDay(startCa, endCa)) {
                    rtn = targetDayOfWeek == startDayOfWeek;
                } else {
                    // Handles spans that wrap past Saturday. A start on Friday (6) and an end on
                    // Monday (2) take the else branch, so Friday, Saturday (7), Sunday (1) and
                    // Monday (2) match.
                    if (startDayOfWeek < endDayOfWeek) {
                        rtn = targetDayOfWeek >= startDayOfWeek && targetDayOfWeek <= endDayOfWeek;
                    } else {
                        rtn = targetDayOfWeek >= startDayOfWeek || targetDayOfWeek <= endDayOfWeek;
                    }
                }
            }
        } else if (repeatType == 5 || repeatType == 6) {
            //weekday repeat
            boolean isWeekend = CalendarUtils.isWeekend(calendar);
            // CalendarUtils.isWeekend is applied to the target day. Type 5 matches days that are
            // not weekend days; type 6 matches weekend days.
            if (repeatType == 5 && !isWeekend) {
                rtn = true;
            }
            if (repeatType == 6 && isWeekend) {
                //weekend repeat
                rtn = true;
            }
        } else {
            // 对于农历，年份是不一样的，可以单独比对月和日, 比对都变为农历对比
            boolean isSameYear = false, isSameMonth = false, isSameDate = false;
            // Keys of month * 31 + day order dates within a year because a day never exceeds 31.
            // Solar keys use the 0-based Calendar.MONTH and lunar keys use the month from
            // solarToLunar; each comparison stays within one calendar.
            int targetYearMonthDate;
            int startYearMonthDate;
            int endYearMonthDate;
            int targetDate;
            int startDate;
            int endDate;

            if (getIsLunar()) {
                // solarToLunar takes a 1-based solar month, and its result is read as year, month
                // and day.
                int[] ymd1 = LunarDateFormatter.solarToLunar(startCa.get(Calendar.YEAR), startCa.get(Calendar.MONTH) + 1, startCa.get(Calendar.DAY_OF_MONTH));
                int[] ymd2 = LunarDateFormatter.solarToLunar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

                isSameYear = ymd1[0] == ymd2[0];
                isSameMonth = ymd1[1] == ymd2[1];
                isSameDate = ymd1[2] == ymd2[2];

                // Example: lunar month 8, day 15 gives 8 * 31 + 15 = 263.
                targetYearMonthDate = ymd2[1] * 31 + ymd2[2];
                startYearMonthDate = ymd1[1] * 31 + ymd1[2];
                int[] ymd3 = LunarDateFormatter.solarToLunar(endCa.get(Calendar.YEAR), endCa.get(Calendar.MONTH) + 1, endCa.get(Calendar.DAY_OF_MONTH));
                endYearMonthDate = ymd3[1] * 31 + ymd3[2];

                targetDate = ymd2[2];
                startDate = ymd1[2];
                endDate = ymd3[2];
            } else {
                isSameYear = startCa.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
                isSameMonth = startCa.get(Calendar.MONTH) == calendar.get(Calendar.MONTH);
                isSameDate = startCa.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH);

                // Example: solar 5 March has MONTH 2, so its key is 2 * 31 + 5 = 67.
                targetYearMonthDate = calendar.get(Calendar.MONTH) * 31 + calendar.get(Calendar.DAY_OF_MONTH);
                startYearMonthDate = startCa.get(Calendar.MONTH) * 31 + startCa.get(Calendar.DAY_OF_MONTH);
                endYearMonthDate = endCa.get(Calendar.MONTH) * 31 + endCa.get(Calendar.DAY_OF_MONTH);
                targetDate = calendar.get(Calendar.DAY_OF_MONTH);
                startDate = startCa.get(Calendar.DAY_OF_MONTH);
                endDate = endCa.get(Calendar.DAY_OF_MONTH);
            }

            if (repeatType == 0) {
                //one time
                if (eventType == EVENT_TYPE_SYSTEM_CALENDAR && !isAllDay) {
                    rtn = true;
                } else {
                    // A single-day occurrence needs year, month and day all equal in the chosen
                    // calendar.
                    if (isSameDay(startCa, endCa)) {
                        rtn = isSameYear && isSameMonth && isSameDate;
                    } else {
                        // For a multi-day occurrence, the target only has to fall on or before
                        // endTime2's day, because the start check already rejected earlier
                        // targets. These keys use solar fields even for lunar events. Example: 10
                        // January 2024 gives 2024 * 366 + 0 * 31 + 10.
                        int yearMonthDateValue1 = endCa.get(Calendar.YEAR) * 366 + endCa.get(Calendar.MONTH) * 31 + endCa.get(Calendar.DAY_OF_MONTH);
                        int yearMonthDateValue2 = calendar.get(Calendar.YEAR) * 366 + calendar.get(Calendar.MONTH) * 31 + calendar.get(Calendar.DAY_OF_MONTH);
                        rtn = yearMonthDateValue2 <= yearMonthDateValue1;
                    }
                }
            } else if (repeatType == 4) {
                //year repeat
                if (eventType == EVENT_TYPE_SYSTEM_CALENDAR && !isAllDay) {
                    rtn = true;
                } else {
                    if (getIsLunar()) {
                        //lunar : ignore year but month,day
                        if (startYearMonthDate <= endYearMonthDate) {
                            // Example: solar 30 December to 2 January gives a start key of 11 * 31
                            // + 30 = 371, above the end key of 0 * 31 + 2 = 2. The range wraps, so
                            // targets with a key of at least 371 or at most 2 match.
                            rtn = targetYearMonthDate >= startYearMonthDate && targetYearMonthDate <= endYearMonthDate;
                        } else {
                            rtn = targetYearMonthDate >= startYearMonthDate || targetYearMonthDate <= endYearMonthDate;
                        }
                    } else {
                        //year repeat: ignore year but month,day
                        if (startYearMonthDate <= endYearMonthDate) {
                            rtn = targetYearMonthDate >= startYearMonthDate && targetYearMonthDate <= endYearMonthDate;
                        } else {
                            rtn = targetYearMonthDate >= startYearMonthDate || targetYearMonthDate <= endYearMonthDate;
                        }
                    }
                }
            } else if (repeatType == 3) {
                //month repeat
                if (eventType == EVENT_TYPE_SYSTEM_CALENDAR && !isAllDay) {
                    rtn = true;
                } else {
                    if (getIsLunar()) {
                        //lunar : ignore year,month but day

                        rtn = startDate <= endDate ? (targetDate >= startDate && targetDate <= endDate)
                            : (targetDate >= startDate || targetDate <= endDate);
                    } else {
                        //ignore year,month but day

                        rtn = startDate <= endDate ? (targetDate >= startDate && targetDate <= endDate)
                            : (targetDate >= startDate || targetDate <= endDate);
                    }
                }
            } else {
                // Repeat types not handled above never match.
                rtn = false;
            }
        }

        return rtn;
    }

    /**
     * Compares the two calendars by year, month and day, converting both to lunar first when the
     * event is lunar. Time of day is ignored.
     */
    private boolean isSameDay(Calendar calendar, Calendar calendar1) {
        boolean isSameYear = false;
        boolean isSameMonth = false;
        boolean isSameDate = false;
        if (getIsLunar()) {
            int[] ymd1 = LunarDateFormatter.solarToLunar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            int[] ymd2 = LunarDateFormatter.solarToLunar(calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH) + 1, calendar1.get(Calendar.DAY_OF_MONTH));
            isSameYear = ymd1[0] == ymd2[0];
            isSameMonth = ymd1[1] == ymd2[1];
            isSameDate = ymd1[2] == ymd2[2];
        } else {
            isSameYear = calendar.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR);
            isSameMonth = calendar.get(Calendar.MONTH) == calendar1.get(Calendar.MONTH);
            isSameDate = calendar.get(Calendar.DAY_OF_MONTH) == calendar1.get(Calendar.DAY_OF_MONTH);
        }
        return isSameYear && isSameMonth && isSameDate;
    }

    /**
     * Tests whether any occurrence falls within c1 to c2. Unless keepHour is set, start is
     * truncated to midnight, which also affects the one-time test. An inverted range, a start
     * after c2, or a user end time before c1 returns false before repeatType is read. One-time
     * events match when start lies in the range; system calendar one-time events always match.
     */
    public boolean isRecordDate(Calendar c1, Calendar c2, boolean keepHour) {
        boolean rtn = false;

        if (!isShowBaseAccount()) return false;
        //判断事件笔记
        if (!isShowNoteBook()) return false;

        long cl1, cl2;
        cl1 = c1.getTimeInMillis();
        cl2 = c2.getTimeInMillis();

        if (cl1 > cl2) {
            return false;
        }

        final Calendar startCa = Calendar.getInstance();
        startCa.setTime(getStartTime());

        // keepHour为false时把开始时间设为00:00:00
        final int startHour = startCa.get(Calendar.HOUR_OF_DAY);
        final int startMin = startCa.get(Calendar.MINUTE);
        final int startSecond = startCa.get(Calendar.SECOND);
        final int startMillisecond = startCa.get(Calendar.MILLISECOND);
        if (!keepHour) {
            startCa.set(Calendar.HOUR_OF_DAY, 0);
            startCa.set(Calendar.MINUTE, 0);
            startCa.set(Calendar.SECOND, 0);
            startCa.set(Calendar.MILLISECOND, 0);
        }

        final long startTimeLong = startCa.getTimeInMillis();

        if (startTimeLong > cl2) {
            return false;
        }

        // 用户设置的终止时间
        if (getEndTime() != null) {
            final Calendar endCal = Calendar.getInstance();
            endCal.setTime(endTime);
            if (endCal.getTimeInMillis() < cl1) {
                return false;
            }
        }

        // Daily events match any range that passed the checks above.
        if (repeatType == 1) {
            //day repeat
            rtn = true;
        } else {
            // dow1 and dow2 are the weekdays of the range ends and dow3 is the start's weekday.
            // The yearly and monthly branches below reuse these names for other values.
            int dow1 = c1.get(Calendar.DAY_OF_WEEK);
            int dow2 = c2.get(Calendar.DAY_OF_WEEK);
            int dow3 = startCa.get(Calendar.DAY_OF_WEEK);

            if (repeatType == 2) {
                //week repeat
                if (cl2 - cl1 > DAY_MILLISECONDS * 7L) {
                    // A range longer than seven days contains every weekday.
                    rtn = true;
                } else {
                    // When the range wraps past Saturday, adds 7 to c2's weekday, and also to the
                    // start's weekday when it precedes c1's. Example: c1 Friday (6) and c2 Tuesday
                    // (3 becomes 10). A Monday start (2 becomes 9) matches; a Wednesday start (4
                    // becomes 11) does not.
                    if (dow2 < dow1) {
                        dow2 += 7;
                        if (dow3 < dow1) {
                            dow3 += 7;
                        }
                    }
                    rtn = dow3 >= dow1 && dow3 <= dow2;
                }
            } else if (repeatType == 5) {
                //工作日

                int wd = startCa.get(Calendar.DAY_OF_WEEK);
                // Walks forward from start one day at a time, first onto a weekday, then skipping
                // Saturdays and Sundays until reaching c1 or later. It matches if that day is not
                // after c2. Example: a Saturday start moves to Monday. The cost grows with the
                // number of days between start and c1.
                while (wd == Calendar.SUNDAY || wd == Calendar.SATURDAY) {
                    startCa.add(Calendar.DATE, 1);
                    wd = startCa.get(Calendar.DAY_OF_WEEK);
                }
                long store = startCa.getTimeInMillis();
                if (store < cl1) {
                    while (store < cl1) {
                        startCa.add(Calendar.DATE, 1);
                        wd = startCa.get(Calendar.DAY_OF_WEEK);
                        while (wd == Calendar.SUNDAY || wd == Calendar.SATURDAY) {
                            startCa.add(Calendar.DATE, 1);
                            wd = startCa.get(Calendar.DAY_OF_WEEK);
                        }
                        store = startCa.getTimeInMillis();
                    }
                }
                // Returns here directly instead of setting rtn.
                return store <= cl2;
            } else if (repeatType == 6) {

                int wd = startCa.get(Calendar.DAY_OF_WEEK);
                // Mirrors the working-day walk: moves to the first Saturday or Sunday on or after
                // start, then to the first one on or after c1.
                while (wd != Calendar.SUNDAY && wd != Calendar.SATURDAY) {
                    startCa.add(Calendar.DATE, 1);
                    wd = startCa.get(Calendar.DAY_OF_WEEK);
                }
                long store = startCa.getTimeInMillis();
                if (store < cl1) {
                    while (store < cl1) {
                        startCa.add(Calendar.DATE, 1);
                        wd = startCa.get(Calendar.DAY_OF_WEEK);
                        while (wd != Calendar.SUNDAY && wd != Calendar.SATURDAY) {
                            startCa.add(Calendar.DATE, 1);
                            wd = startCa.get(Calendar.DAY_OF_WEEK);
                        }
                        store = startCa.getTimeInMillis();
                    }
                }
                rtn = store <= cl2;

            } else if (repeatType == 0) {
                //one time
                rtn = eventType == EVENT_TYPE_SYSTEM_CALENDAR || (startTimeLong >= cl1 && startTimeLong <= cl2);
            } else {
                // Reused names: dow1, dow4 and dow5 hold the start's day, month and year; dow2,
                // dow2_1 and dow2_2 hold c1's; dow3, dow3_1 and dow3_2 hold c2's. All are lunar
                // for lunar events; otherwise the solar months are made 1-based.
                int dow4, dow5, dow2_1, dow2_2, dow3_1, dow3_2;
                if (getIsLunar()) {
                    int[] d1 = LunarDateFormatter.solarToLunar(startCa.get(Calendar.YEAR), startCa.get(Calendar.MONTH) + 1, startCa.get(Calendar.DAY_OF_MONTH));
                    dow1 = d1[2];
                    dow4 = d1[1];
                    dow5 = d1[0];

                    d1 = LunarDateFormatter.solarToLunar(c1.get(Calendar.YEAR), c1.get(Calendar.MONTH) + 1, c1.get(Calendar.DAY_OF_MONTH));
                    dow2 = d1[2];
                    dow2_1 = d1[1];
                    dow2_2 = d1[0];

                    d1 = LunarDateFormatter.solarToLunar(c2.get(Calendar.YEAR), c2.get(Calendar.MONTH) + 1, c2.get(Calendar.DAY_OF_MONTH));
                    dow3 = d1[2];
                    dow3_1 = d1[1];
                    dow3_2 = d1[0];

                } else {
                    dow1 = startCa.get(Calendar.DAY_OF_MONTH);
                    dow4 = startCa.get(Calendar.MONTH) + 1;
                    dow5 = startCa.get(Calendar.YEAR);

                    dow2 = c1.get(Calendar.DAY_OF_MONTH);
                    dow2_1 = c1.get(Calendar.MONTH) + 1;
                    dow2_2 = c1.get(Calendar.YEAR);

                    dow3 = c2.get(Calendar.DAY_OF_MONTH);
                    dow3_1 = c2.get(Calendar.MONTH) + 1;
                    dow3_2 = c2.get(Calendar.YEAR);
                }

                if (repeatType == 4) {
                    // A range longer than 365 days is taken to contain an occurrence.
                    if (cl2 - cl1 > DAY_MILLISECONDS * 365L) {
                        //时间段大于一年
                        rtn = true;
                    } else if (getEndTime() != null && getEndTime().getTime() <= cl2) {
                        // If the user end time is on or before c2, the event matches only when its
                        // start is at or after c1.
                        rtn = startTimeLong >= cl1;
                    } else {
                        // Uses month * 31 + day keys and allows the range to wrap. Example: c1 on
                        // 20 December (12 * 31 + 20 = 392) and c2 on 10 January (1 * 31 + 10 = 41)
                        // wrap, so a start on 25 December (397) matches.
                        dow3 += (dow3_1 * 31);
                        dow2 += (dow2_1 * 31);
                        dow1 += (dow4 * 31);
                        if (dow2 > dow3) {
                            rtn = (dow1 >= dow2 || dow1 <= dow3);
                        } else {
                            rtn = dow1 >= dow2 && dow1 <= dow3;
                        }
                    }
                } else if (repeatType == 3) {
                    // These use the same year * 366 + month * 31 + day ordering keys as the
                    // one-time case. If the start lies before c1, it is moved forward one month at
                    // a time until it reaches c1. Lunar events move by
                    // AlarmRegister.addLunarMonth, solar ones by Calendar.MONTH. The result then
                    // matches only when it is not after c2's key.
                    dow2 += (dow2_2 * 366 + dow2_1 * 31);
                    dow3 += (dow3_2 * 366 + dow3_1 * 31);
                    dow1 += (dow5 * 366 + dow4 * 31);
                    boolean dn = dow1 >= dow2 && dow1 <= dow3;
                    if (dn) {
                        //时间段内
                        rtn = true;
                    } else {
                        // Keeps the original day of month so clamping does not drift. 31 January
                        // steps to 28 February (29 in a leap year), then back to 31 March.
                        final int startDay = startCa.get(Calendar.DAY_OF_MONTH);
                        while (dow1 < dow2) {
                            if (getIsLunar()) {
                                AlarmRegister.addLunarMonth(startCa);
                                int[] d1 = LunarDateFormatter.solarToLunar(startCa.get(Calendar.YEAR), startCa.get(Calendar.MONTH) + 1, startCa.get(Calendar.DAY_OF_MONTH));
                                dow1 = d1[2];
                                dow4 = d1[1];
                                dow5 = d1[0];
                            } else {
                                startCa.add(Calendar.MONTH, 1);
                                startCa.set(Calendar.DAY_OF_MONTH, Math.min(startDay, startCa.getActualMaximum(Calendar.DAY_OF_MONTH)));
                                dow1 = startCa.get(Calendar.DAY_OF_MONTH);
                                dow4 = startCa.get(Calendar.MONTH) + 1;
                                dow5 = startCa.get(Calendar.YEAR);
                            }
                            dow1 += (dow5 * 366 + dow4 * 31);
                        }

                        rtn = dow1 <= dow3;
                    }
                }
            }
        }

        return rtn;
    }


    @Override
    public String toString() {
        // Reads the startTime field directly, so logging never triggers getStartTime's database
        // lookup; a start that was never loaded prints as Null.
        return "Event{" +
                "id=" + id +
                ", title=" + title +
                ", isAllDay=" + isAllDay +
                ", startTime=" + (startTime == null ? "Null" : DateUtil.formatDate(startTime, "yyyy/MM/dd/HH:mm")) +
                ", endTime=" + endTime +
                ", endTime2=" + endTime2 +
                ", customAlarmTime=" + customAlarmTime +
                ",repeat-" + repeatType + '}';
    }

    @Override
    public int hashCode() {
        // The hash is the id, consistent with equals, so unsaved events that share id 0 collide.
        return id;
    }

    @Override
    public boolean equals(Object o) {
        // Events with the same id are equal whatever their other fields hold; non-Event arguments
        // fall back to super.equals.
        return o instanceof Event ? this.id == ((Event) o).id : super.equals(o);
    }

    /**
     * Returns the hour and minute used for the given day. SMS events use customAlarmTime unless
     * its day of month differs from day's, in which case startTime is used; only the day of month
     * is compared. Other types take startTime and pass the calendar to
     * AlarmRegister.applyAlarmOffset with this event. Both paths read the fields directly, so they
     * must already be set.
     */
    public int[] getSortTime(Calendar day) {
        int[] hm = new int[2];
        Calendar cal = Calendar.getInstance();
        if (eventType == Event.EVENT_TYPE_SMS) {
            cal.setTime(customAlarmTime);
            if (cal.get(Calendar.DATE) != day.get(Calendar.DATE)) {
                cal.setTime(startTime);
            }
        } else {
            cal.setTime(startTime);
            AlarmRegister.applyAlarmOffset(cal, this);
        }
        hm[0] = cal.get(Calendar.HOUR_OF_DAY);
        hm[1] = cal.get(Calendar.MINUTE);
        return hm;
    }


    /**
     * @return [0] : year [1] : month [2] : day [3] : hour [4] : minute
     */
    public int[] getSortTimeWithDayYear() {
        // Month is Calendar.MONTH, so January is 0. Reads the startTime field directly, without
        // the database fallback.
        int[] hm = new int[5];
        Calendar cal = Calendar.getInstance();
        cal.setTime(startTime);
        hm[0] = cal.get(Calendar.YEAR);
        hm[1] = cal.get(Calendar.MONTH);
        hm[2] = cal.get(Calendar.DATE);
        hm[3] = cal.get(Calendar.HOUR_OF_DAY);
        hm[4] = cal.get(Calendar.MINUTE);
        return hm;
    }

    public void changeBirthdayAlarmType() {
        // Changes alarmDefType only when remark is empty: values 0 to 5 become 0, 6 becomes 32,
        // and any other value is left unchanged.
        if (TextUtils.isEmpty(getRemark())) {
            switch (alarmDefType) {
                case 0:
                    alarmDefType = 0;
                    break;
                case 1:
                    alarmDefType = 0;
                    break;
                case 2:
                    alarmDefType = 0;
                    break;
                case 3:
                    alarmDefType = 0;
                    break;
                case 4:
                    alarmDefType = 0;
                    break;
                case 5:
                    alarmDefType = 0;
                    break;
                case 6:
                    alarmDefType = 32;
                    break;
            }
        }

    }

    /**
     * Nine types: those of isWeekViewSupportType plus SMS.
     */
    public boolean isMarkedType() {
        return eventType == EVENT_TYPE_SCHEDULE
            || eventType == EVENT_TYPE_TODO
            || eventType == EVENT_TYPE_ANNIVERSARY
            || eventType == EVENT_TYPE_BIRTHDAY
            || eventType == EVENT_TYPE_COUNTDOWN
            || eventType == EVENT_TYPE_SMS
            || eventType == EVENT_TYPE_NOTE_BOOK
            || eventType == EVENT_TYPE_SHARE
            || eventType == EVENT_TYPE_SPRING_FESTIVAL;
    }

    /**
     * Eight types: the five base types plus notebook, spring festival and share; SMS is left out.
     */
    public boolean isWeekViewSupportType() {
        return eventType == EVENT_TYPE_SCHEDULE
            || eventType == EVENT_TYPE_TODO
            || eventType == EVENT_TYPE_ANNIVERSARY
            || eventType == EVENT_TYPE_BIRTHDAY
            || eventType == EVENT_TYPE_COUNTDOWN
            || eventType == EVENT_TYPE_NOTE_BOOK
            || eventType == EVENT_TYPE_SPRING_FESTIVAL
            || eventType == EVENT_TYPE_SHARE;
    }

    public final static class BitMasks {
        /**
         * Index 0 holds 0, and index i from 1 to 8 holds 1 << (i - 1); for example, index 3 gives
         * 4.
         */
        public static final int[] BIT_MASKS = {0, 1, 2, 4, 8, 16, 32, 64, 128};
    }
}
