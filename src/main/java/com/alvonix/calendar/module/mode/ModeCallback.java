package com.alvonix.calendar.module.mode;

/** Told when a calendar mode has what it needs and can be shown. */
public interface ModeCallback {
    void onModeReady();
}
