/*
 * Holds one alarm's settings as a LitePal row and works out when it next rings. getAlarmTime picks
 * a path by type: medicine alarms scan day by day with isMedicalDay and takeNextDose, and shift
 * alarms walk workAlarmContent one day per entry from workStartTime. Other alarms use the stored
 * date or step through up to eight days against the repeat set. takeNextDose overwrites hour and
 * minute, so after getAlarmTime a medicine alarm's fields hold the chosen dose. isEnableWithTime
 * builds on getAlarmTime, and openAlarm and closeAlarm save the row at once.
 */
package com.eldeno.clock.starclock.models;

import com.eldeno.clock.starclock.utils.JsonUtils;
import com.eldeno.clock.starclock.utils.RepeatDays;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * A clock alarm as stored by LitePal. day_of_week holds the repeat mask (see RepeatDays) or a special
 * value: 0 once, -3 once on the stored date (years, month, days), -4 work days, -2 rest days, 127 every
 * day. type: 0 normal, 1 shift work (workAlarmContent "flag:hour:minute" a day from workStartTime),
 * 2 nap, 3 medicine (workAlarmContent "h:m" doses a day).
 */
public class Alarm extends LitePalSupport {
    public static final int ONCE = 0;
    public static final int ON_DATE = -3;
    public static final int WORK_DAYS = -4;
    public static final int REST_DAYS = -2;

    private int id;
    private int hour;
    private int minute;
    private int day_of_week;
    private int years;
    private int month;
    private int days;
    private boolean enable;
    private boolean vibrate;
    private int volume;
    private String remark;
    private int ringtone_id;
    private int starmedia_id;
    private int wallpaper_id;
    /**
     * Nullable, so a row saved without a color stays null; getColor turns that into 0.
     */
    private Integer color;
    private int type;
    private int napInterval;
    private int napTimes;
    private boolean napClose;
    /** Minutes; 5 is what the edit screen shows for an alarm that has none. */
    private int snooze = 5;
    private int finish_after_action;
    private int medicalDaySelect;
    private int medicalCustomType;
    private int medicalCustomContent;
    /**
     * Comma-separated entries whose format depends on type: "flag:hour:minute" per day for shift
     * alarms, "h:m" per dose for medicine alarms.
     */
    private String workAlarmContent;
    /**
     * Milliseconds since the epoch: the date of a shift list's first entry, or the date the
     * medicine schedule starts from.
     */
    private long workStartTime;
    private boolean defaultSet;

    /**
     * The next time this alarm rings at or after now (a past time for an expired one-time alarm). A
     * medical alarm takes its next dose as its hour and minute, which its card shows.
     */
    public Calendar getAlarmTime(Calendar now) {
        // This check runs before the clock fields are set, because nextDoseTime chooses hour and
        // minute itself.
        if (type == 3 && workAlarmContent != null) {
            return nextDoseTime(now);
        }
        // Working on a clone leaves the caller's now untouched. Seconds and milliseconds are
        // zeroed so that after() compares whole minutes: at 07:00:30, a 07:00 alarm is not after
        // now and moves on to a later day.
        Calendar time = (Calendar) now.clone();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        if (type == 1 && workAlarmContent != null) {
            return nextWorkTime(now, time);
        }
        // A ONCE alarm with any date part set is treated like ON_DATE. Calendar.set takes a
        // 0-based month, so the stored month must use that form, and the result may lie in the
        // past, which isEnableWithTime relies on.
        if (day_of_week == ON_DATE || (day_of_week == ONCE && (years != 0 || month != 0 || days != 0))) {
            time.set(years, month, days);
            return time;
        }
        // An empty set accepts any day, so the alarm rings at the next hour:minute. Eight
        // candidates cover today plus a full week: for a Monday-only alarm checked on Monday after
        // its time, the eighth candidate, next Monday, is the match.
        HashSet<Integer> repeat = repeatDays();
        for (int i = 0; i < 8; i++) {
            if (time.after(now) && (repeat.isEmpty() || repeat.contains(time.get(Calendar.DAY_OF_WEEK)))) {
                return time;
            }
            time.add(Calendar.DAY_OF_YEAR, 1);
        }
        // If no candidate qualifies, the time eight days ahead is returned.
        return time;
    }

    private HashSet<Integer> repeatDays() {
        // WORK_DAYS and REST_DAYS are fixed sets of weekdays; any other value, such as 127 or 0,
        // is decoded by RepeatDays as a mask. The resulting set is compared against
        // Calendar.DAY_OF_WEEK values.
        RepeatDays repeatDays = new RepeatDays(0);
        if (day_of_week == WORK_DAYS) {
            repeatDays.setDays(true, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY);
        } else if (day_of_week == REST_DAYS) {
            repeatDays.setDays(true, Calendar.SATURDAY, Calendar.SUNDAY);
        } else {
            repeatDays.setValue(day_of_week);
        }
        return repeatDays.getDays();
    }

    /** The first dose after now on a day the medical repeat gives, else the first dose of the next such day (within a century). */
    private Calendar nextDoseTime(Calendar now) {
        Calendar time = (Calendar) now.clone();
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(workStartTime);
        // Only on the first day must a dose be later than now; after that, after becomes -1 so any
        // dose counts. Because of the &&, takeNextDose runs only on medical days. Example: doses
        // "8:0,20:0" checked at 21:00 (1260) fail today, then match tomorrow at 08:00.
        int after = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        for (int i = 0; i < 36600 && !(isMedicalDay(time, start) && takeNextDose(after)); i++) {
            time.add(Calendar.DAY_OF_YEAR, 1);
            after = -1;
        }
        // hour and minute now hold the dose that the last takeNextDose call chose for the accepted
        // day.
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }

    /**
     * medicalCustomType: 0 every day, 1 every month on day workStartTime, 2 every year on workStartTime's date; from
     * workStartTime on, every medicalCustomContent days (3), months (4), years (5), or weeks on the medicalDaySelect
     * days, bit 0 Monday (6).
     */
    private boolean isMedicalDay(Calendar day, Calendar start) {
        // days counts the local midnights between the two dates, so the time of day does not
        // matter: a start of Jan 30 21:00 and a day of Feb 1 08:00 give days 2 and months 1.
        int days = (int) (localDay(day) - localDay(start));
        int months = (day.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - start.get(Calendar.MONTH);
        boolean sameDay = day.get(Calendar.DAY_OF_MONTH) == start.get(Calendar.DAY_OF_MONTH);
        // Maps Calendar's Sunday=1 to Saturday=7 onto Monday=0 to Sunday=6, matching bit 0 =
        // Monday: Monday (2) gives 0 and Sunday (1) gives 6.
        int startWeekday = (start.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        switch (medicalCustomType) {
            case 1: return day.get(Calendar.DAY_OF_MONTH) == workStartTime;
            case 2: return sameDay && months % 12 == 0;
            // A zero medicalCustomContent makes cases 3 to 6 throw ArithmeticException.
            case 3: return days >= 0 && days % medicalCustomContent == 0;
            // Months that lack the start's day of the month never match; a start on the 31st skips
            // 30-day months.
            case 4: return days >= 0 && sameDay && months % medicalCustomContent == 0;
            case 5: return days >= 0 && sameDay && months % (12 * medicalCustomContent) == 0;
            // startWeekday + days counts days from the Monday of the start week, so %7 gives the
            // weekday bit and /7 the week number. Example: a Wednesday start (2) checked 6 days
            // later gives 8, which is bit 1 (Tuesday) in week 1.
            case 6: return days >= 0 && (medicalDaySelect >> (startWeekday + days) % 7 & 1) == 1
                    && (startWeekday + days) / 7 % medicalCustomContent == 0;
            default: return true;
        }
    }

    /**
     * Days since the epoch in the calendar's own zone: the zone and daylight offsets are added
     * before dividing, so each day starts at local midnight.
     */
    private static long localDay(Calendar time) {
        return (time.getTimeInMillis() + time.get(Calendar.ZONE_OFFSET) + time.get(Calendar.DST_OFFSET)) / (24 * 60 * 60 * 1000);
    }

    /** Doses are "h:m" entries, as the edit screen saves them: the first after the given minute of the day, else the day's first; false when none is after it. */
    private boolean takeNextDose(int nowMinutes) {
        // -1 marks "none found"; minutes of the day run from 0 to 1439, so -1 never clashes with a
        // real dose.
        int first = -1;
        int next = -1;
        // Each entry must be two integers around a colon; an entry without a colon or with a
        // non-number throws.
        for (String dose : workAlarmContent.split(",")) {
            String[] parts = dose.split(":");
            int minutes = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
            if (first < 0 || minutes < first) {
                first = minutes;
            }
            if (minutes > nowMinutes && (next < 0 || minutes < next)) {
                next = minutes;
            }
        }
        // Falling back to the day's first dose keeps hour and minute set even when this returns
        // false. With doses at 8:00 and 20:00, a call at 21:00 finds next = -1, sets 08:00 and
        // returns false.
        int dose = next < 0 ? first : next;
        hour = dose / 60;
        minute = dose % 60;
        return next >= 0;
    }

    /** The first working-day entry after now, counting a day from workStartTime; the last one when all passed. */
    private Calendar nextWorkTime(Calendar now, Calendar fallback) {
        // Entry i belongs to the date i days after workStartTime; workStartTime's own time of day
        // is replaced per entry below.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(workStartTime);
        Calendar last = fallback;
        for (String entry : workAlarmContent.split(",")) {
            String[] parts = entry.split(":");
            // Only three-part entries whose flag has bit 0 set are working times. Every entry
            // still uses up a day, because the add below runs for each one: "1:8:30,0:0:0,1:9:0"
            // gives 08:30 on day 0 and 09:00 on day 2.
            if (parts.length == 3 && (Integer.parseInt(parts[0]) & 0x01) == 1) {
                Calendar time = (Calendar) day.clone();
                time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[1]));
                time.set(Calendar.MINUTE, Integer.parseInt(parts[2]));
                time.set(Calendar.SECOND, 0);
                time.set(Calendar.MILLISECOND, 0);
                if (time.after(now)) {
                    return time;
                }
                last = time;
            }
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        // When no working entry exists, this is the fallback: today at hour:minute.
        return last;
    }

    /** On, and not a one-time alarm whose time has passed. */
    public boolean isEnableWithTime() {
        if (!enable) {
            return false;
        }
        // Shift alarms count as one-time: once their list is used up, getAlarmTime returns a past
        // time and they read as off. Repeating alarms read as on whenever enable is set.
        boolean once = day_of_week == ONCE || day_of_week == ON_DATE || type == 1;
        Calendar now = Calendar.getInstance();
        return !once || !getAlarmTime(now).before(now);
    }

    /**
     * openAlarm and closeAlarm write the row through save right away, unlike the plain setEnable.
     */
    public void openAlarm() {
        enable = true;
        save();
    }

    public void closeAlarm() {
        enable = false;
        save();
    }

    /**
     * Only the id is set here; nothing is stored until save is called.
     */
    public void setDefaultRingtone() {
        ringtone_id = JsonUtils.getDefaultRingtone().get_id();
    }

    /**
     * Queries the database by ringtone_id on each call.
     */
    public RingtoneMedia getRingtone() {
        return LitePal.find(RingtoneMedia.class, ringtone_id);
    }

    /** "HH:mm", as the statistics report it. */
    public String getTime() {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    public int getId() {
        return id;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getDay_of_week() {
        return day_of_week;
    }

    public void setDay_of_week(int day_of_week) {
        this.day_of_week = day_of_week;
    }

    public int getYears() {
        return years;
    }

    public void setYears(int years) {
        this.years = years;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getRingtone_id() {
        return ringtone_id;
    }

    public void setRingtone_id(int ringtone_id) {
        this.ringtone_id = ringtone_id;
    }

    public int getStarmedia_id() {
        return starmedia_id;
    }

    public void setStarmedia_id(int starmedia_id) {
        this.starmedia_id = starmedia_id;
    }

    public int getWallpaper_id() {
        return wallpaper_id;
    }

    public void setWallpaper_id(int wallpaper_id) {
        this.wallpaper_id = wallpaper_id;
    }

    public Integer getColor() {
        // A null color, as on a row saved without one, reads as 0.
        return color == null ? 0 : color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNapInterval() {
        return napInterval;
    }

    public void setNapInterval(int napInterval) {
        this.napInterval = napInterval;
    }

    public int getNapTimes() {
        return napTimes;
    }

    public void setNapTimes(int napTimes) {
        this.napTimes = napTimes;
    }

    public boolean getNapClose() {
        return napClose;
    }

    public void setNapClose(boolean napClose) {
        this.napClose = napClose;
    }

    public int getSnooze() {
        return snooze;
    }

    public void setSnooze(int snooze) {
        this.snooze = snooze;
    }

    public int getFinish_after_action() {
        return finish_after_action;
    }

    public void setFinish_after_action(int finish_after_action) {
        this.finish_after_action = finish_after_action;
    }

    public int getMedicalDaySelect() {
        return medicalDaySelect;
    }

    public void setMedicalDaySelect(int medicalDaySelect) {
        this.medicalDaySelect = medicalDaySelect;
    }

    public int getMedicalCustomType() {
        return medicalCustomType;
    }

    public void setMedicalCustomType(int medicalCustomType) {
        this.medicalCustomType = medicalCustomType;
    }

    public int getMedicalCustomContent() {
        return medicalCustomContent;
    }

    public void setMedicalCustomContent(int medicalCustomContent) {
        this.medicalCustomContent = medicalCustomContent;
    }

    public String getWorkAlarmContent() {
        return workAlarmContent;
    }

    public void setWorkAlarmContent(String workAlarmContent) {
        this.workAlarmContent = workAlarmContent;
    }

    public long getWorkStartTime() {
        return workStartTime;
    }

    public void setWorkStartTime(long workStartTime) {
        this.workStartTime = workStartTime;
    }

    public boolean isDefaultSet() {
        return defaultSet;
    }

    public void setDefaultSet(boolean defaultSet) {
        this.defaultSet = defaultSet;
    }
}
