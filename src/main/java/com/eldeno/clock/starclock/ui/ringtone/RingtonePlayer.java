package com.eldeno.clock.starclock.ui.ringtone;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.eldeno.clock.starclock.utils.Logger;

/** Plays one ringtone at a time as a preview, at the volume the page sets. */
public class RingtonePlayer {
    private static final RingtonePlayer INSTANCE = new RingtonePlayer();

    private MediaPlayer player;
    private float volume = 0.8f;

    public static RingtonePlayer getInstance() {
        return INSTANCE;
    }

    public void play(Context context, Uri uri) {
        stop();
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_ALARM);
            player.setDataSource(context, uri);
            player.setVolume(volume, volume);
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (Exception e) {
            Logger.w("RingtonePlayer", "cannot play " + uri + ": " + e);
            stop();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Volume in percent. */
    public void setVolume(int percent) {
        volume = Math.max(0, Math.min(100, percent)) / 100f;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            player.release();
            player = null;
        }
    }

    public void destroy() {
        stop();
    }
}
