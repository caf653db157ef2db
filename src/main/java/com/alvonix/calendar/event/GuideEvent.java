package com.alvonix.calendar.event;

/** Posted when a guide mask step is done; step tells which. */
public class GuideEvent {
    public final int step;

    public GuideEvent(int step) {
        this.step = step;
    }
}
