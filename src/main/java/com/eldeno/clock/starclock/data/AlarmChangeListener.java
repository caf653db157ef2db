package com.eldeno.clock.starclock.data;

/** Told when the stored alarms changed. */
public interface AlarmChangeListener {
    void onChange();
}
