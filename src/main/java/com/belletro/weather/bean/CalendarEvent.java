/*
 * Plain holder tying an Event to a repeat code and start and end calendars.
 */
package com.belletro.weather.bean;

import com.alvonix.calendar.data.Event;

import java.util.Calendar;

public class CalendarEvent {

    public Event event;
    public int repeat;
    public Calendar startDate;
    public Calendar endDate;
}
