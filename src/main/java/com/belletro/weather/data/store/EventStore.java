/*
 * Event CRUD that keeps three things in step: the LitePal row, the reminder alarms (through
 * AlarmRegister and an EventAlarm posted on EventBus), and the cloud copy (through SyncHelper).
 * Only syncable event types get a sync status and are pushed to the server. The EventAlarm action
 * code is 0 after a save, 2 after an update and 1 after a delete. Update and delete require an
 * event that is already saved.
 */
package com.belletro.weather.data.store;

import android.text.TextUtils;

import com.belletro.weather.App;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.event.AlarmRegister;
import com.belletro.weather.module.event.EventAlarm;
import com.belletro.weather.module.sync.SyncHelper;
import com.alvonix.calendar.data.Event;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * 提供 Event 的CRUD接口。
 */

public class EventStore {

    /**
     * A null event, or any type outside the five listed, is not synced.
     */
    private static boolean isSyncable(Event event) {
        if (event != null) {
            int eventType = event.getEventType();
            // 0 日程, 1 待办, 3 纪念日, 2 生日, 4 倒数日
            boolean syncableType = eventType == Event.EVENT_TYPE_SCHEDULE
                    || eventType == Event.EVENT_TYPE_TODO
                    || eventType == Event.EVENT_TYPE_ANNIVERSARY
                    || eventType == Event.EVENT_TYPE_BIRTHDAY
                    || eventType == Event.EVENT_TYPE_COUNTDOWN;
            if (syncableType) {
                return true;
            }
        }
        return false;
    }

    /**
     * The event must be non-null: isSyncable tolerates null, but save() dereferences it. A
     * syncable event is marked LOCAL_ADD before saving, so the stored row carries that status; it
     * is tied to the uid only when a session token exists.
     */
    public static boolean saveEvent(Event event) {
        boolean isSyncable = isSyncable(event);

        if (isSyncable) {
            event.setStatus(Event.SYNC_STATUS_LOCAL_ADD);
            if (SessionManager.hasToken()) {
                event.setAccountName(SessionManager.getUid());
            }
        }
        // Alarms and the upload happen only after a successful save. On failure the method returns
        // false with nothing posted, but the status already set stays on the object.
        if (event.save()) {
            //提醒注册
            EventBus.getDefault().post(new EventAlarm(event.getId(), 0, event));
            AlarmRegister.register(App.instance, event);
            //同步到云端
            if (isSyncable) {
                new SyncHelper().updateToServer2(event);
            }
            return true;
        }
        return false;
    }

    public static boolean updateAndNotify(Event event) {
        return updateEvent(event, true);
    }

    /**
     * Throws for an event that was never saved. It returns true whenever it does not throw; the
     * result of saveOrUpdate is not checked. The alarm is registered whatever notify is; notify
     * controls only the EventBus post.
     */
    public static boolean updateEvent(Event event, boolean notify) {
        if (!event.isSaved()) {
            throw new IllegalArgumentException("event must have saved");
        }

        boolean isSyncable = isSyncable(event);
        if (isSyncable) {
            event.setStatus(Event.SYNC_STATUS_LOCAL_UPDATE);
        }

        // The condition limits the write to the row whose id matches this event.
        event.saveOrUpdate("id = ?", String.valueOf(event.getId()));

        //更新提醒
        AlarmRegister.register(App.instance, event);
        if (notify) {
            EventBus.getDefault().post(new EventAlarm(event.getId(), 2, event));
        }
        //更新到云端
        if (isSyncable) {
            new SyncHelper().updateToServer2(event);
        }
        return true;
    }

    private static boolean hasAccount(Event event) {
        return !TextUtils.isEmpty(event.getAccountName());
    }

    public static boolean deleteAndNotify(Event event) {
        return deleteEvent(event, true);
    }

    /**
     * A syncable event that has an account name is soft-deleted: the row stays with status
     * MARK_DELETE so the deletion can reach the server. Any other event, including a syncable one
     * with no account, is deleted from the table outright.
     */
    public static boolean deleteEvent(Event event, boolean notify) {
        if (!event.isSaved()) {
            throw new IllegalArgumentException("event must have saved");
        }

        boolean isSyncable = isSyncable(event);

        if (isSyncable && hasAccount(event)) {
            event.setStatus(Event.SYNC_STATUS_MARK_DELETE);
            boolean ret = event.save();
            if (!ret) {
                return false;
            }
        } else {
            // delete() returns the number of rows removed, so 0 means nothing was deleted.
            boolean ret = event.delete() > 0;
            if (!ret) {
                return false;
            }
        }
        if (notify) {
            EventBus.getDefault().post(new EventAlarm(event.getId(), 1, event));
        }
        //注销提醒
        AlarmRegister.deleteAlarm(App.instance, event);
        //删除同步到云端
        if (isSyncable) {
            new SyncHelper().updateToServer2(event);
        }
        return true;
    }

    /**
     * Hard-deletes the row whatever its type or account, and never contacts the server. The
     * EventAlarm it posts carries only the id and action code, without the event.
     */
    public static boolean deleteLocal(Event event) {
        if (!event.isSaved()) {
            throw new IllegalArgumentException("event must have saved");
        }

        boolean ret = event.delete() > 0;
        if (ret) {
            EventBus.getDefault().post(new EventAlarm(event.getId(), 1));
            //注销提醒
            AlarmRegister.deleteAlarm(App.instance, event);
        }
        return ret;
    }

    public static Event findEventById(int id) {
        return LitePal.find(Event.class, id);
    }

    public static List<Event> findByTypes(int... types) {
        // Builds an SQL list from the ints. For example, types 0 and 2 give "(0,2,-1)". The
        // trailing -1 closes the list and keeps the SQL valid when no types are passed, giving
        // "(-1)".
        StringBuffer eventTypes = new StringBuffer("(");
        if (types.length > 0) {
            for (int type : types) {
                eventTypes.append(type).append(",");
            }
        }

        eventTypes.append("-1)");

        return LitePal.where("eventType in " + eventTypes.toString()).find(Event.class);
    }

    public static List<Event> findByTitle(String title){
        // A substring match on title that leaves out eventType 5. Any % or _ inside title also act
        // as LIKE wildcards.
        return LitePal.where("title like ? and eventType != ? ", "%" + title + "%", String.valueOf(5)).find(Event.class);
    }

    /** The events that remind of the followed item with this code (its follow id). */
    public static List<Event> findByFollowId(String code) {
        // The parseInt round trip normalises the code, so "007" matches followId 7; a non-numeric
        // code throws NumberFormatException.
        return LitePal.where("followId = ?", String.valueOf(Integer.parseInt(code))).find(Event.class);
    }

}
