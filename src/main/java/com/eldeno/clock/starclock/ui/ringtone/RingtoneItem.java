/*
 * Pairs a stored RingtoneMedia with a changeable selected flag, so the ringtone lists can mark and
 * unmark it through RingtoneSelectable.
 */
package com.eldeno.clock.starclock.ui.ringtone;

import com.eldeno.clock.starclock.models.RingtoneMedia;

public class RingtoneItem implements RingtoneSelectable {

    private boolean mSelected;

    private RingtoneMedia mMedia;

    public RingtoneItem(RingtoneMedia media, boolean selected) {
        mMedia = media;
        mSelected = selected;
    }

    public RingtoneMedia getMedia() {
        return mMedia;
    }

    public boolean isSelected() {
        return mSelected;
    }

    @Override
    public String getUri() {
        // Returns the media's URI in string form, the form RingtoneSelectable exposes.
        return mMedia.getUri().toString();
    }

    @Override
    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
