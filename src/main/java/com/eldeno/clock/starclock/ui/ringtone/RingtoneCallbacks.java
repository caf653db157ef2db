package com.eldeno.clock.starclock.ui.ringtone;

/** Listeners the ringtone pages hand to their lists. */
public class RingtoneCallbacks {
    /** Handed through the ringtone lists to the views that show music. */
    public interface NotifyMusicListener {
    }
}
