package com.belletro.weather.module.remind.edit;

import android.content.Context;
import android.os.Bundle;

import com.belletro.weather.module.base.BaseFragment2;
import com.belletro.weather.util.RemindTextUtil;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Event;

import java.util.Calendar;

public abstract class EventEditFragment extends BaseFragment2 {

    protected static final String ARGS = "fragment_args";

    /**
     * Set to a blank Event by the constructor, so getEvent and the text helpers have an event
     * before a subclass calls setEvent with the one from its arguments.
     */
    private Event event;

    public EventEditFragment() {
        event = new Event();
    }

    protected void setEvent(Event event) {
        this.event = event;
    }

    protected Event getEvent() {
        return event;
    }

    public abstract void save(boolean isNew);

    public abstract Boolean isNameEmpty();

    /**
     * Frees what a screen holds (players, speech engines, running lookups); runs when the fragment
     * is destroyed.
     */
    protected void releaseResources() {
    }

    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    protected void updateStartTime(Calendar calendar) {
        // Only the calendar's instant is kept. Callers copy the picker's calendar here before
        // saving or reading out the event.
        event.setStartTime(calendar.getTime());
    }

    /**
     * Maps a repeat code to the repeat_key entry at the same index. A code at or past the array's
     * length, say 7 with seven entries, gives empty text.
     */
    protected String getRepeatText(int repeat) {
        String[] repeatKey = getContext().getResources().getStringArray(R.array.repeat_key);
        if (repeat >= repeatKey.length) {
            return "";
        }
        return repeatKey[repeat];
    }

    protected String getAlarmText(int remindType) {
        String[] alarmKey = getContext().getResources().getStringArray(R.array.alarm_key);
        // Remind type 19 on a system calendar event shows the event's own custom minute count
        // through RemindTextUtil. Any other code indexes alarm_key, so code 2 gives alarm_key[2],
        // and a code below 0 or past the end gives empty text.
        return (remindType == 19 && event.getEventType() == Event.EVENT_TYPE_SYSTEM_CALENDAR)
                ? RemindTextUtil.formatMinutesLeft(event.getCustomMinutes())
                : (remindType >= alarmKey.length || remindType < 0) ? "" : alarmKey[remindType];
    }

    protected String getAllDayAlarmText(int remindType) {
        String alarm;
        String[] alarmKey = getContext().getResources().getStringArray(R.array.all_day_alarm_value);
        if (remindType == 19 && event.getEventType() == Event.EVENT_TYPE_SYSTEM_CALENDAR) {
            int customMinutes = event.getCustomMinutes();
            int index;
            // A system calendar event's custom minutes map to fixed entries: -540 to 1, 900 to 2,
            // 2340 to 3 and 9540 to 4. Any other value lands on entry 0, so 2340 shows
            // all_day_alarm_value[3].
            switch (customMinutes) {
                case 900: {
                    index = 2;
                    break;
                }
                case -540: {
                    index = 1;
                    break;
                }
                case 2340: {
                    index = 3;
                    break;
                }
                case 9540: {
                    index = 4;
                    break;
                }
                default: {
                    index = 0;
                }
            }
            // A custom value of exactly 0 bypasses the table and is formatted as a minute count,
            // even though the switch gave it index 0.
            alarm = (customMinutes == 0)
                    ? RemindTextUtil.formatMinutesLeft(customMinutes)
                    : alarmKey[index];
        } else {
            alarm = (remindType >= alarmKey.length || remindType < 0) ? "" : alarmKey[remindType];
        }
        return alarm;
    }

    public static String getEventTypeName(Context ctx, int eventType) {
        String title;
        // default sits with the schedule, spring festival and share cases, so any unlisted type gets the schedule name.
        switch (eventType) {
            default:
            case Event.EVENT_TYPE_SCHEDULE:
            case Event.EVENT_TYPE_SPRING_FESTIVAL:
            case Event.EVENT_TYPE_SHARE: {
                title = ctx.getString(R.string.schedule);
                break;
            }
            case Event.EVENT_TYPE_TODO: {
                title = ctx.getString(R.string.todo);
                break;
            }
            case Event.EVENT_TYPE_BIRTHDAY: {
                title = ctx.getString(R.string.birthday);
                break;
            }
            case Event.EVENT_TYPE_ANNIVERSARY: {
                title = ctx.getString(R.string.anniversary);
                break;
            }
            case Event.EVENT_TYPE_COUNTDOWN: {
                title = ctx.getString(R.string.countdown);
                break;
            }
        }
        return title;
    }

    public static EventEditFragment createEditFragment(Event event) {
        EventEditFragment fragment;
        // Each listed type gets its own editor. Schedule and every unlisted type fall to
        // ScheduleEditWeaFragment.
        switch (event.getEventType()) {
            case Event.EVENT_TYPE_BIRTHDAY: {
                fragment = new BirthdayEditWeaFragment();
                break;
            }
            case Event.EVENT_TYPE_ANNIVERSARY: {
                fragment = new AnniEditWeaFragment();
                break;
            }
            case Event.EVENT_TYPE_COUNTDOWN: {
                fragment = new CountdownEditWeaFragment();
                break;
            }
            case Event.EVENT_TYPE_TODO: {
                fragment = new TodoEditWeaFragment();
                break;
            }
            case Event.EVENT_TYPE_SYSTEM_CALENDAR: {
                // A system calendar event with follow id 910 opens in the to-do editor instead of
                // the schedule editor.
                if (event.getFollowId() == 910) {
                    fragment = new TodoEditWeaFragment();
                } else {
                    fragment = new ScheduleEditWeaFragment();
                }
                break;
            }
            default: {
                fragment = new ScheduleEditWeaFragment();
                break;
            }
        }
        Bundle args = new Bundle();
        // The event travels as a Serializable argument, so the new fragment reads it from
        // getArguments rather than from a field set here.
        args.putSerializable(ARGS, event);
        fragment.setArguments(args);
        return fragment;
    }
}
