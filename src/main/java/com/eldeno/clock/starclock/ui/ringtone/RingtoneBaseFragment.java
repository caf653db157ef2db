package com.eldeno.clock.starclock.ui.ringtone;

import android.support.v4.app.Fragment;

import com.eldeno.clock.starclock.models.Alarm;
import com.eldeno.clock.starclock.models.RingtoneMedia;

/**
 * A page of the ringtone screen: the ringtone id it starts from, the ringtone picked on it (ringtoneMedia,
 * picked at ringtoneSetTime), the preview volume and its panel. T is the scrolling view the page uses.
 */
public class RingtoneBaseFragment<T> extends Fragment {
    protected int mVolume = 80;
    protected Alarm currentAlarm;
    protected RingtoneCallbacks.NotifyMusicListener notifyMusic;
    protected RingtoneMedia ringtoneMedia = new RingtoneMedia();
    protected long ringtoneSetTime;
    private int ringId;
    private int pageIndex;

    public int getRingId() {
        return ringId;
    }

    public void setRingId(int ringId) {
        this.ringId = ringId;
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }

    /** The preview plays at the new volume. */
    public void onVolumeChanged(int volume) {
        RingtonePlayer.getInstance().setVolume(volume);
    }

    public void applyVolume(int volume) {
        onVolumeChanged(volume);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /** The ringtone picked on this page, or null when none was. */
    public RingtoneMedia getPickedRingtone() {
        return ringtoneSetTime > 0 ? ringtoneMedia : null;
    }

    /** Another page was shown: the preview stops. */
    public void onPageUnselected() {
        RingtonePlayer.getInstance().stop();
    }

    public void showVolumePanel() {
    }

    public void hideVolumePanel() {
    }

    /** Changes the volume by delta while the panel shows; true when it did. */
    public boolean adjustVolume(int delta) {
        return false;
    }
}
