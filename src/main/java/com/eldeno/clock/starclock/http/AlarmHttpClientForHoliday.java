package com.eldeno.clock.starclock.http;

/** The clock's holiday calls; the alarm list keeps one, and makes none of them. */
public class AlarmHttpClientForHoliday {
}
