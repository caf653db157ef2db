package com.eldeno.clock.starclock.ui.ringtone;

/** Which page of the ringtone screen is showing. */
public class RingtonePageState {
    private static final RingtonePageState INSTANCE = new RingtonePageState();

    public int currentPageIndex;

    public static RingtonePageState getInstance() {
        return INSTANCE;
    }
}
