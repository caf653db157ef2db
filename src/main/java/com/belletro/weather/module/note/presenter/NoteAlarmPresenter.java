/*
 * Runs the note reminder settings: a switch stored as note_show_alarm and, while it is on, a time
 * row stored as note_alarm_time. Switching on or changing the time writes a single calendar event
 * of type 11 through EventStore. Switching off deletes every type-11 event. View rows are added or
 * removed to match, and each toggle is sent to analytics.
 */
package com.belletro.weather.module.note.presenter;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels.EventTypes;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.ui.NoteAlarmActivity;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.widget.row.SettingItem;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoteAlarmPresenter extends BasePresenter<NoteAlarmActivity> {

    /**
     * The time row is added, and marked as the selected setting, only while the switch is on.
     */
    public List<SettingItem> buildRows() {
        List<SettingItem> settingItemList = new ArrayList<>();

        boolean checked = Prefs.getBoolean("note_show_alarm", false);
        SettingItem from = new SettingItem(getView().getString(R.string.note_remind),
                getView().getString(R.string.note_clock_remind_hint),
                1,
                checked,
                7);
        settingItemList.add(from);

        if (checked) {
            // If no time is saved yet, the row shows the current time.
            long alarmTime = Prefs.getLong("note_alarm_time", System.currentTimeMillis());
            SettingItem push = new SettingItem(getView().getString(R.string.note_remind_time),
                    1,
                    formatTime(alarmTime),
                    8,
                    5);
            settingItemList.add(push);
            getView().setSelectedSetting(push);
        }

        return settingItemList;
    }

    public void toggleAlarm() {
        // The new state comes from the stored flag, not from the view.
        boolean oldState = Prefs.getBoolean("note_show_alarm", false);
        boolean newState = !oldState;
        Prefs.putBoolean("note_show_alarm", newState);
        if (newState) {
            long alarmTime = Prefs.getLong("note_alarm_time", System.currentTimeMillis());
            // A time never set defaults to now for the event, but that default is not written to
            // note_alarm_time.
            updateAlarmEvent(alarmTime);

            SettingItem push = new SettingItem(getView().getString(R.string.note_remind_time),
                    1,
                    formatTime(alarmTime),
                    8,
                    5);
            getView().addSetting(push);

            // The analytics prop carries one label when the reminder is switched on and another
            // when it is switched off.
            AnalyticsTracker.obtain("NpRemindClk", EventTypes.CLICK)
                    .addProp("type", "开")
                    .send();
        } else {
            cancelAlarmEvents();
            getView().removeSelectedSetting();

            AnalyticsTracker.obtain("NpRemindClk", EventTypes.CLICK)
                    .addProp("type", "关")
                    .send();
        }
    }

    /**
     * The time is always saved, but the event changes only while the reminder is on; switching on
     * later picks up this saved time.
     */
    public void setAlarmTime(long time) {
        boolean opened = Prefs.getBoolean("note_show_alarm", false);
        Prefs.put("note_alarm_time", time);
        if (opened) {
            updateAlarmEvent(time);
        }
        getView().onTimeConfirmed(formatTime(time));
    }

    public void updateAlarmEvent(long startTime) {

        // Only the first type-11 event is reused, and only its start time changes, so repeated
        // calls keep a single reminder.
        List<Event> events = EventStore.findByTypes(new int[]{11});
        Date date = new Date();
        date.setTime(startTime);
        // 保证闹钟事件的唯一性
        if (events.size() > 0) {
            Event event = events.get(0);
            event.setStartTime(date);
            EventStore.saveEvent(event);
        } else {
            Event event = new Event();
            event.setEventType(11);
            event.setAlarmDefType(1);
            event.setTitle(getView().getString(R.string.note_alarm_text));
            event.setStartTime(date);
            event.setRepeatType(1);
            EventStore.saveEvent(event);
        }
    }

    public void cancelAlarmEvents() {
        // Every type-11 event is deleted, not just the first one.
        List<Event> events = EventStore.findByTypes(new int[]{11});
        for (Event event : events) {
            EventStore.deleteAndNotify(event);
        }
    }

    /**
     * Formats as 24-hour HH:mm in the default time zone; for example, an afternoon time shows as
     * 14:05. DateFormat.format accepts the long as a Number.
     */
    public String formatTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date = new Date();
        date.setTime(time);

        return sdf.format(time);
    }

}
