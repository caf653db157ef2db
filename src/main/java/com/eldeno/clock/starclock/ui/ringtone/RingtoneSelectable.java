package com.eldeno.clock.starclock.ui.ringtone;

/** A ringtone row that can be picked. */
public interface RingtoneSelectable {
    String getUri();

    void setSelected(boolean selected);
}
