package com.alvonix.calendar.events;

/** Outcome of a background load: result is a status code such as 1001 (data error). */
public class LoadStateEvent {
    public final int result;

    public LoadStateEvent(int result) {
        this.result = result;
    }
}
