/*
 * Supplies reminder detail screens with one shared event and turns its numeric repeat and alarm
 * codes into display text. Subclasses store the event with setEvent, and getRepeatText,
 * getAlarmText and getAllDayAlarmText then look codes up in string arrays from the context's
 * resources. For system-calendar events with code 19, the alarm text comes from the event's custom
 * minutes instead of the array.
 */
package com.belletro.weather.module.remind.details;

import com.belletro.weather.module.base.BaseFragment2;
import com.belletro.weather.util.RemindTextUtil;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Event;

public abstract class EventDetailFragment extends BaseFragment2 {

  /**
   * Starts as an empty Event so the text helpers can read an event type before a subclass calls
   * setEvent.
   */
  private Event event = new Event();

  protected void setEvent(Event event) {
    this.event = event;
  }

  protected Event getEvent() {
    return event;
  }

  protected String getRepeatText(int type) {
    String[] repeatOptions = getContext().getResources().getStringArray(R.array.repeat_key);
    // A code past the end of the repeat array gives an empty string rather than an exception.
    if (type >= repeatOptions.length) { return ""; }
    return repeatOptions[type];
  }

  protected String getAlarmText(int type) {
    String[] alarmOptions = getContext().getResources().getStringArray(R.array.alarm_key);
    // Code 19 on a system-calendar event shows the event's custom minute offset; any other case
    // indexes the array, with out-of-range codes giving "".
    if (type == 19 && event.getEventType() == Event.EVENT_TYPE_SYSTEM_CALENDAR) {
      return RemindTextUtil.formatMinutesLeft(event.getCustomMinutes());
    } else {
      return type < alarmOptions.length && type >= 0 ? alarmOptions[type] : "";
    }
  }

  protected String getAllDayAlarmText(int value) {
    String[] allAlarmOptions = getContext().getResources().getStringArray(R.array.all_day_alarm_value);
    if (value == 19 && event.getEventType() == Event.EVENT_TYPE_SYSTEM_CALENDAR) {
      int customMin = event.getCustomMinutes();
      // Custom offsets that match a preset all-day option use that option's text
      int index;
      switch (customMin) {
        case -540:
          index = 1;
          break;
        case 900:
          index = 2;
          break;
        case 2340:
          index = 3;
          break;
        case 9540:
          index = 4;
          break;
        default:
          index = -1;
          break;
      }
      // Example: customMin 900 picks index 2 and returns allAlarmOptions[2]; customMin 0 or an
      // unlisted offset such as 60 leaves index -1 or skips the table and is formatted by
      // RemindTextUtil.formatRemindTime.
      if (customMin == 0 || index == -1) {
        return RemindTextUtil.formatRemindTime(customMin, true);
      } else {
        return allAlarmOptions[index];
      }
    } else {
      return value < allAlarmOptions.length && value >= 0 ? allAlarmOptions[value] : "";
    }
  }

}
