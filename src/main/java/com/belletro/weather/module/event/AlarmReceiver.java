/*
 * Handles a per-event alarm broadcast. It loads the event named by the intent's ID extra and uses
 * shouldRemind to decide whether to fire now. If so, it shows a notification or starts the
 * REMIND_ALARM activity, then asks AlarmRegister to arm the next occurrence. shouldRemind applies
 * rules for each event type and checks system calendar events against the platform calendar
 * provider. It deletes the local copy when the linked row is gone.
 */
package com.belletro.weather.module.event;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.belletro.weather.data.account.AccountSync;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.calendar.month.CalendarUtils;
import com.alvonix.calendar.data.Event;
import com.alvonix.calendar.data.account.Account;

import java.util.Calendar;
import java.util.Date;

import org.litepal.LitePal;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent it) {
        // An ID of 0 means the extra is absent, so nothing is loaded and nothing is rescheduled.
        int eventId = it.getIntExtra("ID", 0);
        if (0 == eventId) {
            return;
        }
        // -2 is a sentinel for "no ID_2 extra". Only a supplied value overrides the event's alarm
        // def type, and it is applied before shouldRemind reads that type.
        int id = -2;
        if (it.hasExtra("ID_2")) {
            id = it.getIntExtra("ID_2", -2);
        }
        LitePal.initialize(context);
        final Event event = EventStore.findEventById(eventId);
        if (null != event) {
            if (-2 != id) {
                event.setAlarmDefType(id);
            }
            if (shouldRemind(event, context)) {
                showReminder(context, event);
            }
            // Runs whether or not the reminder was shown, so a suppressed occurrence still arms
            // the next alarm. An event deleted inside shouldRemind is still passed here.
            AlarmRegister.registerNext(context, event);
        }
    }

    /**
     * The notification remind way posts a notification. Any other value starts the REMIND_ALARM activity, which
     * needs FLAG_ACTIVITY_NEW_TASK from a receiver context.
     */
    private void showReminder(Context context, Event event) {
        if (event.getRemindWay() == Event.REMIND_WAY_NOTIFICATION) {
            NotificationHelper.showEventNotification(event);
        } else {
            Intent i = new Intent("com.belletro.weathercal.action.REMIND_ALARM");
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("eventId", event.getId());
            context.startActivity(i);
        }
    }

    /**
     * Returns false when the alarm def type is 0 or when a type 1 event has state 1. Type 14
     * returns its own verdict. On every other path true is returned only if isShowBaseAccount
     * holds, since remind is never set.
     */
    private boolean shouldRemind(final Event event, Context context) {
        boolean remind = false;
        // cal holds the current time. The follow-type-2 branch reads today's date from it before
        // overwriting it with the custom alarm time. The schedule branch passes it unchanged to
        // isLeapMonth.
        Calendar cal = Calendar.getInstance();
        if (event.getAlarmDefType() != 0 &&
                (event.getEventType() != Event.EVENT_TYPE_TODO || event.getState() != 1)) {
            if (event.getEventType() != Event.EVENT_TYPE_SCHEDULE &&
                    event.getEventType() != Event.EVENT_TYPE_ANNIVERSARY &&
                    event.getEventType() != Event.EVENT_TYPE_COUNTDOWN) {
                if (event.getEventType() == Event.EVENT_TYPE_FOLLOW) {
                    if (!isTokenTypeMatch(AccountSync.loadAccount(), event)) {
                        return false;
                    }
                    Date endTime = event.getEndTime();
                    if (endTime != null) {
                        long endTimeInMillis = endTime.getTime();
                        long nowInMillis = Calendar.getInstance().getTimeInMillis();
                        // Follow events stay eligible when the end time equals now (strict <). The
                        // traffic restriction branch rejects that case with <=.
                        if (endTimeInMillis < nowInMillis) {
                            return false;
                        }
                    }
                    // Follow type 2 fires only on the calendar day of its custom alarm time. For
                    // an alarm set on 10 March, a broadcast on 11 March returns false.
                    if (event.getFollowType() == 2) {
                        int year = cal.get(Calendar.YEAR);
                        int month = cal.get(Calendar.MONTH);
                        int day = cal.get(Calendar.DATE);
                        cal.setTime(event.getCustomAlarmTime());
                        if (year != cal.get(Calendar.YEAR)
                                || month != cal.get(Calendar.MONTH)
                                || day != cal.get(Calendar.DATE)) {
                            return false;
                        }
                    }
                } else if (event.getEventType() == Event.EVENT_TYPE_TRAFFIC_RESTRICTION) {
                    Date endTime = event.getEndTime();
                    if (endTime != null) {
                        long endTimeInMillis = endTime.getTime();
                        long nowInMillis = Calendar.getInstance().getTimeInMillis();
                        if (endTimeInMillis <= nowInMillis) {
                            return false;
                        }
                    }
                } else if (event.getEventType() == Event.EVENT_TYPE_FEMALE) {
                    Calendar lunarAlarmDate = Calendar.getInstance();
                    lunarAlarmDate.setTime(event.getCustomAlarmTime());
                    // This branch returns directly and skips the isShowBaseAccount check. It gives
                    // true only while now is still before the lunar alarm time derived from the
                    // custom alarm time.
                    lunarAlarmDate = CalendarUtils.getLunarAlarmTime(lunarAlarmDate);
                    long current = System.currentTimeMillis();
                    if (current < lunarAlarmDate.getTimeInMillis()) {
                        return true;
                    }
                    return false;
                }
            } else {
                boolean isLeapMonth = CalendarUtils.isLeapMonth(cal);
                // Repeat type 6 is kept only while the current month is a leap month, and repeat
                // type 5 only while it is not. Other repeat types pass.
                if (event.getRepeatType() == 6 || event.getRepeatType() == 5) {
                    if ((event.getRepeatType() == 6 && !isLeapMonth) || (event.getRepeatType() == 5 && isLeapMonth)) {
                        return false;
                    }
                }
            }
            // Any path that reaches here is decided by this flag. System calendar events then also
            // get the provider checks below.
            if (event.isShowBaseAccount()) {
                if (event.getEventType() == Event.EVENT_TYPE_SYSTEM_CALENDAR) {
                    if (isCalendarEventMissing(event, context)) {
                        // the linked system calendar event is gone, so drop the local one
                        try {
                            EventStore.deleteAndNotify(event);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    } else if (event.getFollowId() == 910 &&
                            event.getState() == 1) {
                        return false;
                    }
                    return true;
                }
                return true;
            }
        }
        return remind;
    }

    private boolean isCalendarEventMissing(Event event, Context context) {
        // Starts as true, so a null event or a non-positive system calendar id counts as missing,
        // and shouldRemind then deletes the local event.
        boolean missing = true;
        if (event != null) {
            int id = event.getSystemCalendarEventId();
            if (id > 0) {
                Uri evUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
                Cursor cursor = context.getContentResolver().query(evUri,
                        new String[]{CalendarContract.Events._ID},
                        null, null, null);

                // The query asks for one row by appended id and only its _ID column. A null cursor
                // and an empty result both mean the row is gone.
                if (cursor == null || !cursor.moveToNext()) {
                    missing = true;
                } else {
                    missing = false;
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return missing;
    }

    public boolean isTokenTypeMatch(Account acc, Event event) {
        boolean match;
        // A non-null account whose token is non-empty and does not start with "@" requires event
        // token type 0. Otherwise token type 1 is required. Example: token "@abc" with event token
        // type 0 gives false.
        if (acc != null && !TextUtils.isEmpty(acc.getToken()) && !acc.getToken().startsWith("@")) {
            match = true;
        } else {
            match = false;
        }
        if (match) {
            return event.getTokenType() == 0;
        } else {
            return event.getTokenType() == 1;
        }
    }
}
