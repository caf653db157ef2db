package com.alvonix.calendar.module.game;

/** Outcome of a payment: 0 paid, anything else not paid (WeChat's error codes). */
public class PayResultEvent {
    private final int status;

    public PayResultEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
