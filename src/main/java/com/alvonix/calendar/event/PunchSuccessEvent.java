package com.alvonix.calendar.event;

/** Posted when the early-rising game's punch was reported. */
public class PunchSuccessEvent {
}
