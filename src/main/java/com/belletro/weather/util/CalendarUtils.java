/*
 * Reads events from the Android calendar provider for a time range, turns each one into an Event,
 * and keeps a local copy of them in step. getCalendarInstances drives the flow: it lists
 * instances, queries the matching event rows, and derives end times, alarms and repeat types with
 * the recurrence and reminder helpers. It then hands the events to mergeWithLocalDb, which inserts
 * new ones and rewrites changed ones while holding syncLock. updateToSystemCalendar goes the other
 * way, writing the title, start, lunar flag and completion of one stored event back to its
 * provider row. Every provider call goes through App.instance's content resolver.
 */
package com.belletro.weather.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.android.calendarcommon2.EventRecurrence;
import com.belletro.weather.App;
import com.belletro.weather.bean.CalendarEvent;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.setting.SettingPrefs;
import com.alvonix.calendar.data.Event;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CalendarUtils {
    /**
     * Guards mergeWithLocalDb so that the lookup of stored events and the saves that follow run as
     * one step; without it, two concurrent merges could both miss the same event and both insert
     * it.
     */
    private static Object syncLock = new Object();

    /**
     * Builds a fresh EventRecurrence from an RRULE-style string; any exception thrown by parse
     * reaches the caller.
     */
    public static EventRecurrence parseRecurrence(String recurString) {
        EventRecurrence recurrence = new EventRecurrence();
        recurrence.parse(recurString);
        return recurrence;
    }

    /**
     * Maps a rule's frequency to the repeat codes stored on Event: 1 daily, 2 weekly, 3 monthly, 4
     * yearly, 5 or 6 for the weekly cases decided below, and 0 for any other frequency. For
     * example "FREQ=MONTHLY;BYMONTHDAY=1" gives 3.
     */
    public static int toRepeatType(String recurString) {
        int repeatType = 0;
        EventRecurrence recurrence = new EventRecurrence();
        recurrence.parse(recurString);
        switch (recurrence.freq) {
            case EventRecurrence.DAILY:
                repeatType = 1;
                break;
            case EventRecurrence.WEEKLY:
                // This test comes first, so when repeatsOnEveryWeekDay() holds the result is 5 even if the two-day
                // rule below would also match.
                if (recurrence.repeatsOnEveryWeekDay()) {
                    repeatType = 5;
                } else {
                    // Reached only when the rule isn't every weekday. For example BYDAY=MO,SA
                    // gives 6 because one of its two days is Saturday, while BYDAY=MO,WE or any
                    // three-day list gives 2.
                    if (hasWeekdayRule(recurrence)) {
                        repeatType = 6;
                    } else {
                        repeatType = 2;
                    }
                }
                break;
            case EventRecurrence.MONTHLY:
                repeatType = 3;
                break;
            case EventRecurrence.YEARLY:
                repeatType = 4;
                break;
            default:
                break;
        }
        return repeatType;
    }

    /**
     * 是否为每周两天且包含周日或周六的规则
     */
    private static boolean hasWeekdayRule(EventRecurrence recurrence) {
        // Only rules with exactly two BYDAY entries qualify, and one Saturday or Sunday among them
        // is enough, so MO,SU and SA,SU both return true.
        int numWeekdays = recurrence.bydayCount;
        if (numWeekdays != 2) {
            return false;
        }

        for (int i = 0; i < numWeekdays; i++) {
            int day = recurrence.byday[i];
            if (day == EventRecurrence.SU || day == EventRecurrence.SA) {
                return true;
            }
        }
        return false;
    }


    /**
     * Fetches one event row with every column and reports whether the provider's table has both
     * the "isLunar" and "lunarRrule" columns; the stored values are never read. It returns false
     * when the cursor is null or no row has that id, so a missing event reads as having no lunar
     * columns.
     */
    public static boolean isLunarEvent(int eventID) {
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
        Cursor cursor = App.instance.getContentResolver().query(uri, null, null, null, null);
        boolean isLunar = false;
        try {
            if (cursor != null && cursor.moveToNext()) {
                int isLunarField = cursor.getColumnIndex("isLunar");
                int lunarRruleField = cursor.getColumnIndex("lunarRrule");
                if (isLunarField != -1 && lunarRruleField != -1) {
                    isLunar = true;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isLunar;
    }

    /**
     * Scans every row of the Reminders table rather than running a filtered query, and returns the
     * minutes of the first row whose event_id matches. When an event has several reminders, the
     * first row the provider returns wins. Returns 0 when nothing matches; the finally block
     * closes the cursor even on the early return.
     */
    public static int getReminderMinutes(int eventId) {
        List<Integer> minutes = new ArrayList<>();
        Cursor cursor = App.instance.getContentResolver()
                .query(CalendarContract.Reminders.CONTENT_URI, new String[]{"event_id", "minutes"},
                        null, null, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("event_id"));
                if (eventId == id) {
                    return cursor.getInt(cursor.getColumnIndex("minutes"));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Returns the event's calendar_id, or -1 when no row matches or any exception is thrown;
     * updateToSystemCalendar relies on -1 to skip its write.
     */
    public static int getCalendarId(int eventId) {
        int calendarId = -1;
        try {
            Uri uri = CalendarContract.Events.CONTENT_URI;
            ContentResolver cr = App.instance.getContentResolver();
            String selection = "_id = ? ";
            String[] selectionArgs = new String[]{Integer.toString(eventId)};

            Cursor cursor = cr.query(uri, new String[]{"calendar_id"}, selection, selectionArgs, null);

            if (cursor.moveToFirst()) {
                calendarId = cursor.getInt(cursor.getColumnIndex("calendar_id"));
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendarId;
    }

    /**
     * Writes one locally stored event back to its provider row. It runs only for this package
     * name, for events of the system calendar type, and for events with follow id 910; any other
     * event returns at once.
     */
    public static void updateToSystemCalendar(Event event) {
        if (!"com.alvonix.starcalendar".equals(App.instance.getPackageName())){
            return;
        }
            if(event.getEventType() != Event.EVENT_TYPE_SYSTEM_CALENDAR){
                return;
            }
            if(event.getFollowId() != 910){
                return;
            }

        // The start time must be set, because its milliseconds become both DTSTART and DTEND
        // below.
        String title = event.getTitle();
        long dateTimeStart = event.getStartTime().getTime();
        int eventId = event.getSystemCalendarEventId();
        // Both lookups read the event's provider row first. The lunar check decides whether the
        // isLunar column may be written, and a calendar id of -1 (row gone or query failed) skips
        // the update entirely.
        boolean isSupportLunar = isLunarEvent(eventId);
        int calendarId = getCalendarId(eventId);
        if (calendarId != -1) {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.TITLE, title);
            values.put("calendar_id", calendarId);
            values.put(CalendarContract.Events.DTSTART, dateTimeStart);
            // isLunar is written as 1 or 0 only when the provider's table has the lunar columns;
            // otherwise the key is left out of the update.
            if (isSupportLunar) {
                if (event.getIsLunar()) {
                    values.put("isLunar", 1);
                } else {
                    values.put("isLunar", 0);
                }
            }

            // End equals start, so the written event has zero length.
            values.put(CalendarContract.Events.DTEND, dateTimeStart);

            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

            // A state other than 0 stores the update time instead of a flag. For example, state 1
            // with update time 5000 writes 5000, while state 0 writes 0 whatever the update time
            // is.
            if (event.getState() == 0) {
                values.put("completed", 0);
            } else {
                values.put("completed", event.getUpdateTime());
            }
            String selection = "_id = ? ";
            String[] selectionArgs = new String[]{Integer.toString(eventId)};

            // Matches by _id only; the logged row count is 0 when no row matched.
            int row = App.instance.getContentResolver().update(CalendarContract.Events.CONTENT_URI, values
                    , selection, selectionArgs);
            Log.i("SysCalendarUtils", "updateToSystemCalendar() -->> row = " + row);
        }
    }

    //同步本地数据库
    private static List<Event> mergeWithLocalDb(List<Event> sysEvents) {
        // Null or empty input is returned as given, so null comes back as null and nothing is read
        // or saved.
        if (sysEvents == null || sysEvents.size() == 0) {
            return sysEvents;
        }
        List<Event> savedEvents = new ArrayList<>();

        synchronized (syncLock) {
            // Loads every stored event of the system calendar type once; each incoming event is
            // then matched against this list by its system calendar event id.
            List<Event> starEvents = EventStore.findByTypes(new int[]{Event.EVENT_TYPE_SYSTEM_CALENDAR});
            if (starEvents != null) {
                Log.i("SysCalendarUtils", "compareWithLocalDB() -->> starEvents.size() = " + starEvents.size()
                        + " list.size() = " + sysEvents.size());
            }
            if (starEvents != null && starEvents.size() > 0) {
                // Matching is a linear scan that takes the first stored event with the same system
                // calendar event id. For example, 10 incoming events against 50 stored ones means
                // up to 500 comparisons.
                for (Event sysEvent : sysEvents) {
                    Event findInStar = null;
                    for (Event curEvent : starEvents) {
                        if (sysEvent.getSystemCalendarEventId() == curEvent.getSystemCalendarEventId()) {
                            findInStar = curEvent;
                            break;
                        }
                    }
                    if (findInStar != null) {
                        boolean isNeedUpdate = isEventChanged(sysEvent, findInStar);
                        Log.i("SysCalendarUtils", "compareWithLocalDB() -->> isNeedUpdate = " + isNeedUpdate
                                + " sysEvent.getTitle() = " + sysEvent.getTitle()
                                + "  findInStar.getEndTime() = " + findInStar.getEndTime()
                                + " sysEvent.getEndTime() = " + sysEvent.getEndTime());
                        // Copies onto the stored object exactly the sixteen fields that
                        // isEventChanged compares, then rewrites its row by id; the incoming event
                        // also takes the stored id. Neither updateTime nor the system calendar
                        // event id is copied.
                        if (isNeedUpdate) {
                            sysEvent.setId(findInStar.getId());
                            findInStar.setTitle(sysEvent.getTitle());
                            findInStar.setDescription(sysEvent.getDescription());
                            findInStar.setStartTime(sysEvent.getStartTime());
                            findInStar.setEndTime(sysEvent.getEndTime());
                            findInStar.setLocation(sysEvent.getLocation());
                            findInStar.setEventType(sysEvent.getEventType());
                            findInStar.setAlarmDefType(sysEvent.getAlarmDefType());
                            findInStar.setCustomMinutes(sysEvent.getCustomMinutes());
                            findInStar.setDuration(sysEvent.getDuration());
                            findInStar.setRepeatType(sysEvent.getRepeatType());
                            findInStar.setCustomAlarmTime(sysEvent.getCustomAlarmTime());
                            findInStar.setIsLunar(sysEvent.getIsLunar());
                            findInStar.setIsAllDay(sysEvent.getIsAllDay());
                            findInStar.setEndTime2(sysEvent.getEndTime2());
                            findInStar.setFollowId(sysEvent.getFollowId());
                            findInStar.setState(sysEvent.getState());
                            findInStar.saveOrUpdate("id = ?", String.valueOf(findInStar.getId()));
                        }

                        // The stored object, not the incoming one, goes into the result whether or
                        // not it changed, so callers get the locally saved instance with its
                        // database id.
                        savedEvents.add(findInStar);
                    } else {
                        // With no stored match, the incoming event is inserted as a new row and
                        // returned as it is.
                        sysEvent.save();
                        savedEvents.add(sysEvent);
                    }
                }
            } else {
                // With nothing stored yet, every incoming event is inserted. In both branches the
                // result keeps the input order.
                for (Event e : sysEvents) {
                    e.save();
                    savedEvents.add(e);
                }
            }
        }
        Log.i("SysCalendarUtils", "compareWithLocalDB() -->> return savedEvents.size() = " + savedEvents.size());
        return savedEvents;
    }

    /**
     * Returns true at the first field that differs, checked in a fixed order; a null on either
     * side also counts as changed. Strings are compared null-safely with TextUtils.equals and
     * dates with isSameDate, so a field that is null on both sides counts as equal.
     */
    private static boolean isEventChanged(Event event1, Event event2) {
        if (event1 == null || event2 == null) {
            return true;
        }
        if (!TextUtils.equals(event1.getTitle(), event2.getTitle())) {
            return true;
        }
        if (!TextUtils.equals(event1.getDescription(), event2.getDescription())) {
            return true;
        }
        if (!isSameDate(event1.getStartTime(), event2.getStartTime())) {
            return true;
        }
        if (!isSameDate(event1.getEndTime(), event2.getEndTime())) {
            return true;
        }
        if (!TextUtils.equals(event1.getLocation(), event2.getLocation())) {
            return true;
        }
        if (event1.getEventType() != event2.getEventType()) {
            return true;
        }
        if (event1.getAlarmDefType() != event2.getAlarmDefType()) {
            return true;
        }
        if (event1.getCustomMinutes() != event2.getCustomMinutes()) {
            return true;
        }
        if (!isSameDate(event1.getCustomAlarmTime(), event2.getCustomAlarmTime())) {
            return true;
        }
        if (event1.getRepeatType() != event2.getRepeatType()) {
            return true;
        }
        if (!TextUtils.equals(event1.getDuration(), event2.getDuration())) {
            return true;
        }
        if (event1.getIsLunar() != event2.getIsLunar()) {
            return true;
        }
        if (event1.getIsAllDay() != event2.getIsAllDay()) {
            return true;
        }
        if (!isSameDate(event1.getEndTime2(), event2.getEndTime2())) {
            return true;
        }
        if (event1.getFollowId() != event2.getFollowId()) {
            return true;
        }
        if (event1.getState() != event2.getState()) {
            return true;
        }
        return false;
    }

    /**
     * Null-safe date equality: two nulls match, a single null doesn't, and otherwise Date.equals
     * compares the millisecond values.
     */
    private static boolean isSameDate(Date d1, Date d2) {
        if (d1 == null && d2 == null)
            return true;
        else if (d1 == null || d2 == null)
            return false;
        else
            return d1.equals(d2);
    }

    /**
     * True when the calendar's account name contains "@". The query selects a single _id, so at
     * most one row is checked.
     */
    private static boolean isAccountEmail(int calendarId) {
        Cursor cursor = App.instance.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, new
                String[]{"_id", "account_name"}, "_id = ?", new String[]{calendarId + ""}, null);
        try {
            while (cursor.moveToNext()) {
                String accountName = cursor.getString(cursor.getColumnIndex("account_name"));
                if (accountName.contains("@")) {
                    return true;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Same lookup as isAccountEmail, but returns the name itself when it contains "@" and an empty
     * string otherwise. getCalendarInstances uses the result as a settings key.
     */
    private static String getAccountName(int calendarId) {
        Cursor cursor = App.instance.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, new
                String[]{"_id", "account_name"}, "_id = ?",
                new String[]{
                        calendarId + ""
                }, null);
        String accountName = "";
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("account_name"));
                if (name.contains("@")) {
                    accountName = name;
                    break;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return accountName;
    }

    /**
     * Returns true for every event type except the system calendar type.
     */
    public static boolean isNotStarEventType(int eventType) {
        return eventType != Event.EVENT_TYPE_SYSTEM_CALENDAR;
    }

    /**
     * Returns one CalendarEvent for each distinct provider event that has an instance between
     * startTime and endTime (milliseconds). Each entry holds the event id in repeat, the begin and
     * end of its first listed instance, and the Event built for it. Without READ_CALENDAR it
     * returns an empty list. Events rejected by the account or mutator checks are not given an
     * Event here.
     */
    public static List<CalendarEvent> getCalendarInstances(long startTime, long endTime, boolean strictFilter) {
        ArrayList<CalendarEvent> list = new ArrayList<CalendarEvent>();
        List<Event> sysEvents = new ArrayList<>();

        ContentResolver cr = App.instance.getContentResolver();
        // Instances URIs take the range as two appended path ids, begin then end, and the provider
        // expands recurring events into one row per occurrence in that range.
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, startTime);
        ContentUris.appendId(builder, endTime);
        Uri uri = builder.build();
        String[] EVENT_PROJECTION = new String[]{CalendarContract.Instances.EVENT_ID, CalendarContract.Instances
                .BEGIN, CalendarContract.Instances.END};
        // Positional indexes into EVENT_PROJECTION: BEGIN is column 1 and END is column 2, and
        // both are read by index below rather than by name.
        int PROJECTION_BEGIN_INDEX = 1;
        int PROJECTION_END_INDEX = 2;

        if (ContextCompat.checkSelfPermission(App.instance, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d("SysCalendarUtils", "getEventIds() -->> has no permission");
            return list;
        }
        // Rows are sorted by the event's dtstart column, so rows from the same recurring event can
        // still arrive in any order among themselves.
        Cursor eventCursor = cr.query(uri, EVENT_PROJECTION, null, null, "dtstart ASC");

        if (eventCursor != null) {
            int count = eventCursor.getCount();
            List<Integer> eventIds = new ArrayList<>();
            Log.i("SysCalendarUtils", "getEventIds() -->> eventCursor query count = " + count +
                    " start = " + startTime + " end = " + endTime);
            try {
                while (eventCursor.moveToNext()) { // 收集不重复的事件 id 及其实例时间
                    int eventId = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Instances
                            .EVENT_ID));
                    // Only the first row for each event id is kept. A weekly event with four
                    // occurrences in the range therefore gives one entry, carrying the times of
                    // whichever occurrence came first.
                    if (!eventIds.contains(new Integer(eventId))) {
                        eventIds.add(new Integer(eventId));

                        CalendarEvent e = new CalendarEvent();

                        e.repeat = eventId;

                        long beginVal = eventCursor.getLong(PROJECTION_BEGIN_INDEX);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(beginVal);
                        e.startDate = calendar;

                        long endVal = eventCursor.getLong(PROJECTION_END_INDEX);
                        Calendar endCalendar = Calendar.getInstance();
                        endCalendar.setTimeInMillis(endVal);
                        e.endDate = endCalendar;
                        list.add(e);
                    }
                }
            } finally {
                if (eventCursor != null) {
                    eventCursor.close();
                }
            }
            // With no instances, the empty list is returned before the Events table is queried.
            if (eventIds == null || eventIds.size() < 1) {
                return list;
            }
            Uri eventUri = CalendarContract.Events.CONTENT_URI;
            String[] EVENT_PROJECTION_2;
            // Column support is probed once, on the first event id, and assumed for the whole
            // batch; the four extra columns are requested only when the provider has them.
            boolean hasLunarColumn = isLunarEvent(eventIds.get(0));
            if (hasLunarColumn) {
                EVENT_PROJECTION_2 = new String[]{CalendarContract.Events.TITLE, CalendarContract.Events
                        .MUTATORS, CalendarContract.Events.DESCRIPTION, CalendarContract.Events.DTSTART,
                        CalendarContract
                                .Events.DTEND, CalendarContract.Events.RRULE, CalendarContract.Events
                        .HAS_ALARM, CalendarContract.Events._ID, CalendarContract.Events.CALENDAR_ID,
                        CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.DURATION, CalendarContract.Events.ALL_DAY,
                        "isLunar", "lunarRrule",
                        "type", "completed"
                };
            } else {
                EVENT_PROJECTION_2 = new String[]{CalendarContract.Events.TITLE, CalendarContract.Events
                        .MUTATORS, CalendarContract.Events.DESCRIPTION, CalendarContract.Events.DTSTART,
                        CalendarContract
                                .Events.DTEND, CalendarContract.Events.RRULE, CalendarContract.Events
                        .HAS_ALARM, CalendarContract.Events._ID, CalendarContract.Events.CALENDAR_ID,
                        CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.DURATION, CalendarContract.Events.ALL_DAY};
            }
            // Selects every collected event in one query; for example, ids 3, 7 and 9 give "_id
            // in(3,7,9)".
            String selection = "_id in(" + TextUtils.join(",", eventIds) + ")";
            String title;
            String description;
            String duration;
            long dtStart;
            long dtEnd;
            int allDay;
            boolean isLunar;
            String lunarRRule;
            int type;
            long completed;
            int hasUntil;
            int hasCount;
            int hasAlarm;
            int eventId;
            int calenderId;
            boolean accountSwitch;
            Event event;
            int customMin;
            EventRecurrence lunarRecurrence;
            Time lunarUntilTime;
            EventRecurrence recurrence;
            Time untilTime;
            // The loop body runs once: both the normal path and the catch end with break, and the
            // finally block closes the cursor either way. An exception stops reading the remaining
            // rows, but the events gathered so far still go on to the merge.
            while (true) {
                try {
                    eventCursor = cr.query(eventUri, EVENT_PROJECTION_2, selection, null, null);
                    while (eventCursor.moveToNext()) {
                        title = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                        String mutators = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.MUTATORS));
                        description = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
                        dtStart = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART));
                        dtEnd = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTEND));
                        String recurString = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.RRULE));
                        hasAlarm = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events.HAS_ALARM));
                        eventId = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events._ID));
                        calenderId = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID));
                        String eventLocation = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION));
                        duration = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DURATION));
                        allDay = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events.ALL_DAY));
                        // These defaults are reset on every row, and they stay in force for all
                        // rows when the provider lacks the lunar columns.
                        isLunar = false;
                        lunarRRule = "";
                        type = 0;
                        completed = 0;
                        if (hasLunarColumn) {
                            int lunarValue = eventCursor.getInt(eventCursor.getColumnIndex("isLunar"));
                            isLunar = lunarValue == 1;
                            lunarRRule = eventCursor.getString(eventCursor.getColumnIndex("lunarRrule"));
                            type = eventCursor.getInt(eventCursor.getColumnIndex("type"));
                            completed = eventCursor.getLong(eventCursor.getColumnIndex("completed"));
                            Log.i("SysCalendarUtils", "getSystemList() -->> has lunar column , isLunar = " +
                                    lunarValue + " lunarRrule = " + lunarRRule + " type = " + type + " completed = " +
                                    completed);
                        }
                        // Each event's account name is looked up and checked against the settings.
                        // Rows whose switch is off are skipped entirely, so their list entries get
                        // no Event.
                        accountSwitch = SettingPrefs.isKeyEnabled(getAccountName(calenderId));
                        Log.i("SysCalendarUtils", "getSystemList() -->> title = " + title + " calendarId = "
                                + calenderId + " mutators = "
                                + mutators + " eventId = " + eventId + " eventLocation = " + eventLocation + " " +
                                "accountSwitch = " + accountSwitch + " rrule = " + recurString
                                + " duration = " + duration + " dtEnd = " + dtEnd + " allday = " + allDay);
                        if (accountSwitch) {
                            // hasUntil and hasCount record whether the rule ends by UNTIL or by
                            // COUNT; they later decide whether a recurring event keeps a fixed end
                            // time or only a duration.
                            hasCount = 0;
                            hasUntil = 0;

                            // Lunar events take their end rule from lunarRrule and all others from
                            // RRULE. An UNTIL value replaces dtEnd with the series end in
                            // milliseconds, so for a bounded recurring event the end time set
                            // below is when the series stops, not when one occurrence ends.
                            if (isLunar) {
                                if (!TextUtils.isEmpty(lunarRRule)) {
                                    lunarRecurrence = parseRecurrence(lunarRRule);
                                    lunarUntilTime = new Time();
                                    String endDate = lunarRecurrence.until;
                                    if (!TextUtils.isEmpty(endDate)) {
                                        lunarUntilTime.parse(endDate);
                                        dtEnd = new Date(lunarUntilTime.toMillis(false)).getTime();
                                        hasUntil = 1;
                                        Log.i("SysCalendarUtils", "getSystemList() -->> title = " + title + " dtEnd " +
                                                "= " +
                                                dtEnd);
                                    }
                                    if (lunarRecurrence.count > 0) {
                                        hasCount = 1;
                                    }
                                }
                            } else {
                                if (!TextUtils.isEmpty(recurString)) {
                                    recurrence = parseRecurrence(recurString);
                                    untilTime = new Time();
                                    String endDate = recurrence.until;
                                    if (!TextUtils.isEmpty(endDate)) {
                                        untilTime.parse(endDate);
                                        dtEnd = new Date(untilTime.toMillis(false)).getTime();
                                        hasUntil = 1;
                                        Log.i("SysCalendarUtils", "getSystemList() -->> title = " + title + " dtEnd " +
                                                "= " +
                                                dtEnd);
                                    }
                                    if (recurrence.count > 0) {
                                        hasCount = 1;
                                    }
                                }
                            }

                            event = new Event();
                            event.setTitle(title);
                            event.setDescription(description);
                            event.setStartTime(new Date(dtStart));
                            event.setIsAllDay(allDay == 1);

                            if (dtEnd > 0) {
                                if (!TextUtils.isEmpty(recurString)) {
                                    // A recurring event with neither UNTIL nor COUNT has no end
                                    // date. Its end time is cleared and the length of its first
                                    // occurrence is kept in seconds; for example, dtEnd minus
                                    // dtStart of 3,600,000 ms gives "P3600S". The test here is on
                                    // RRULE even for lunar events, whose hasUntil and hasCount
                                    // came from lunarRrule.
                                    if (hasUntil != 1 && hasCount != 1) {
                                        event.setEndTime(null);
                                        event.setDuration("P" + ((dtEnd - dtStart) / 1000) + "S");
                                    } else {
                                        event.setEndTime(new Date(dtEnd));
                                    }
                                } else {
                                    event.setEndTime(new Date(dtEnd));
                                }

                                // All-day events get endTime2 at 23:59 on their last day: the span
                                // in whole days, minus one, is added to the start day. A one-day
                                // span of 86,400,000 ms gives 1 − 1 = 0, so the start day at
                                // 23:59, and a three-day span adds 2 days. Seconds and
                                // milliseconds keep dtStart's values.
                                if (allDay == 1) {
                                    long end = (dtEnd - dtStart) / (1000 * 60 * 60 * 24);
                                    if (end > 0) {
                                        end = end - 1;
                                    }
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(dtStart);
                                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                                    calendar.set(Calendar.MINUTE, 59);
                                    if (end > 0) {
                                        calendar.add(Calendar.DAY_OF_MONTH, (int) end);
                                    }
                                    event.setEndTime2(calendar.getTime());
                                } else {
                                    event.setEndTime2(new Date(dtEnd));
                                }
                            } else {
                                // Without a positive dtEnd, the end time is cleared and endTime2
                                // is derived from DURATION by stripping its first and last
                                // characters. For all-day events "P2D" gives 2, so the day after
                                // the start at 23:59, while "P1D" stays on the start day.
                                // Otherwise the middle is read as seconds, so "P3600S" ends one
                                // hour after dtStart. A form such as "PT1H" fails to parse, is
                                // caught, and leaves endTime2 unset.
                                event.setEndTime(null);
                                if (!TextUtils.isEmpty(duration)) {
                                    try {
                                        Log.d("SysCalendarUtils", "getSystemList() -->> ");
                                        if (allDay == 1) {
                                            int num;
                                            String day = duration.substring(1, duration.length() - 1);
                                            num = Integer.parseInt(day);
                                            Calendar c = Calendar.getInstance();
                                            c.setTimeInMillis(dtStart);
                                            if (num > 1) {
                                                c.add(Calendar.DAY_OF_MONTH, num - 1);
                                            }
                                            c.set(Calendar.HOUR_OF_DAY, 23);
                                            c.set(Calendar.MINUTE, 59);
                                            dtEnd = c.getTimeInMillis();
                                        } else {
                                            String day = duration.substring(1, duration.length() - 1);
                                            int num = Integer.parseInt(day);
                                            dtEnd = dtStart + num * 1000;
                                        }
                                        event.setEndTime2(new Date(dtEnd));
                                    } catch (Exception de) {
                                        de.printStackTrace();
                                    }
                                }
                            }

                            event.setLocation(eventLocation);
                            event.setEventType(Event.EVENT_TYPE_SYSTEM_CALENDAR);

                            event.setSystemCalendarEventId(eventId);
                            if (isLunar) {
                                event.setIsLunar(true);
                            } else {
                                event.setIsLunar(false);
                            }
                            // With HAS_ALARM set, alarm type 19 is used with the first reminder's
                            // minutes, and the alarm time is that many minutes before the start;
                            // for example, 15 minutes gives dtStart − 900,000 ms. For all-day
                            // events only the hour of that instant is forced to 9, so 1440 minutes
                            // before a midnight start gives 09:00 on the day before.
                            if (hasAlarm == 1) {
                                event.setAlarmDefType(19);
                                customMin = getReminderMinutes(eventId);
                                event.setCustomMinutes(customMin);

                                if (allDay == 1) {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(dtStart - customMin * 60 * 1000);
                                    calendar.set(Calendar.HOUR_OF_DAY, 9);
                                    event.setCustomAlarmTime(calendar.getTime());
                                } else {
                                    event.setCustomAlarmTime(new Date(dtStart - customMin * 60 * 1000));
                                }
                            } else {
                                event.setAlarmDefType(0);
                            }

                            // completed is decoded as updateToSystemCalendar writes it: 0 gives
                            // state 0 with alarm type 1, anything else gives state 1 with
                            // updateTime set to it and alarm type 0. This overrides the alarm type
                            // set above.
                            if (type == 910) {
                                event.setFollowId(type);
                                if (completed == 0) {
                                    event.setState(0);
                                    event.setAlarmDefType(1);
                                } else {
                                    event.setState(1);
                                    event.setUpdateTime(completed);
                                    event.setAlarmDefType(0);
                                }
                            }
                            // A non-empty DURATION column replaces any duration derived from dtEnd
                            // above.
                            if (!TextUtils.isEmpty(duration)) {
                                event.setDuration(duration);
                            }

                            // Events with no mutators, outside calendar 1, and whose account name
                            // lacks "@" are dropped here, after being built but before being
                            // listed or merged.
                            if (TextUtils.isEmpty(mutators) &&
                                    calenderId != 1
                                    && !isAccountEmail(calenderId)) {
                                continue;
                            }

                            // For lunar events the repeat type comes from lunarRrule; an empty
                            // rule yields repeat type 0 without any parsing.
                            if (isLunar) {
                                recurString = lunarRRule;
                            }
                            if (TextUtils.isEmpty(recurString)) {
                                event.setRepeatType(0);
                                sysEvents.add(event);
                            } else {
                                int repeatType = CalendarUtils.toRepeatType(recurString);
                                event.setRepeatType(repeatType);
                                sysEvents.add(event);
                            }
                            // Every list entry with this event id gets the freshly built Event;
                            // the merge step below may replace it with the stored copy.
                            for (CalendarEvent e : list) {
                                if (e.repeat == event.getSystemCalendarEventId()) {
                                    e.event = event;
                                }
                            }
                        }
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                } finally {
                    if (eventCursor != null) {
                        eventCursor.close();
                    }
                }
            }
            // Merging inserts or updates local rows and returns the stored objects, and the loop
            // below swaps these into the list so that entries carry database ids. Entries with no
            // match keep the Event they already had.
            List<Event> resultEvents = mergeWithLocalDb(sysEvents);
            // 用合并后的事件回填各实例
            for (CalendarEvent e : list) {
                for (Event ev : resultEvents) {
                    if (e.repeat == ev.getSystemCalendarEventId()) {
                        e.event = ev;
                        break;
                    }
                }
            }
        }
        return list;
    }
}
