/*
 * Wraps one calendar Event for the week view, holding its id, name, colour, start and end times, a
 * separate rectStart and rectEnd pair, the all-day flag and the day count. Constructors chain down
 * to the six-argument one, so the shorter forms default allDay to false and description to null.
 * Colour, type, day count, the rectangle times and the wrapped Event are set afterwards through
 * setters. Equality depends on the id alone.
 */
package com.belletro.weather.module.calendar.week;

import com.belletro.weather.util.DateUtil;
import com.alvonix.calendar.data.Event;

import java.util.Calendar;

public class WeekViewEvent {
    private int mId;
    private String mName;
    private String description;
    private int mColor;
    private Calendar startTime;
    private Calendar endTime;
    /**
     * Set only through setRectStart and setRectEnd, independent of the constructor's start and end
     * times.
     */
    private Calendar rectStart;
    private Calendar rectEnd;
    private boolean allDay;
    private int eventType;
    private int dayCount;//占周总共天数
    private Event event;

    public WeekViewEvent() {
    }

    public WeekViewEvent(int id, String name, String description, Calendar startTime, Calendar endTime, boolean allDay) {
        this.mId = id;
        this.mName = name;
        this.description = description;
        this.startTime = startTime;
        this.endTime = endTime;
        this.allDay = allDay;
    }

    public WeekViewEvent(int id, String name, String description, Calendar startTime, Calendar endTime) {
        this(id, name, description, startTime, endTime, false);
    }

    public WeekViewEvent(int id, String name, Calendar startTime, Calendar endTime) {
        this(id, name, null, startTime, endTime);
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public String getName() {
        return mName;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }


    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getDayCount() {
        return dayCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    /**
     * Two events with the same id are equal whatever their times or names, so contains and remove
     * on a list match by id alone.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WeekViewEvent that = (WeekViewEvent) o;

        return mId == that.mId;
    }

    @Override
    public int hashCode() {
        return mId ^ (mId >>> 32);
    }

    public Calendar getRectStart() {
        return rectStart;
    }

    public void setRectStart(Calendar rectStart) {
        this.rectStart = rectStart;
    }

    public Calendar getRectEnd() {
        return rectEnd;
    }

    public void setRectEnd(Calendar rectEnd) {
        this.rectEnd = rectEnd;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    @Override
    public String toString() {
        // Every time field is formatted through DateUtil as year/month/day/hour:minute, and the
        // rectangle times are printed beside the event times.
        return "WeekViewEvent{" +
                "mId=" + mId +
                ", mName='" + mName + "'" +
                "mStartTime=" + DateUtil.formatCalendar(startTime, "yyyy/MM/dd/HH:mm") +
                "mEndTime=" + DateUtil.formatCalendar(endTime, "yyyy/MM/dd/HH:mm") +
                "mRectStart=" + DateUtil.formatCalendar(rectStart, "yyyy/MM/dd/HH:mm") +
                "mRectEdn=" + DateUtil.formatCalendar(rectEnd, "yyyy/MM/dd/HH:mm") +
                ", mAllDay=" + allDay +
                ", mDayCount=" + dayCount +
                '}';
    }
}
