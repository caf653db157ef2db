/*
 * Wraps one MediaPlayer at a time to play a local file. play releases any earlier player, prepares
 * the new one synchronously and starts it. pause, continuePlay and reset move between the states.
 * While the state is playing, a main-thread tick calls the listener every 100 ms, and the listener
 * reads getPosition and getDuration to draw its progress.
 */
package com.eldeno.clock.starclock.iflytech.speech;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.eldeno.clock.starclock.utils.Logger;

/**
 * Plays a recorded ringtone. States: 0 playing, 2 paused, 4 stopped. While playing, the listener is told
 * every tenth of a second to move its playhead.
 */
public class AudioPlayer {
    public static final int STATE_PLAYING = 0;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 4;

    public interface PlayerListener {
        void updatePlaybackPosition();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private PlayerListener listener;
    private int state = STATE_STOPPED;

    /**
     * Reposts itself only while playing, so a pause, stop or completion ends the loop at its next
     * run.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_PLAYING) {
                if (listener != null) {
                    listener.updatePlaybackPosition();
                }
                handler.postDelayed(this, 100);
            }
        }
    };

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void play(String path) {
        reset();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is kept after completion, so getDuration and getPosition still
                    // answer until the next play or reset.
                    state = STATE_STOPPED;
                }
            });
            // prepare blocks until the file is ready. A bad path or format throws and reaches the
            // catch, which resets to stopped.
            player.prepare();
            player.start();
            state = STATE_PLAYING;
            handler.post(tick);
        } catch (Exception e) {
            Logger.e("AudioPlayer", "cannot play " + path + ": " + e);
            reset();
        }
    }

    public void pause() {
        if (player != null && state == STATE_PLAYING) {
            player.pause();
            state = STATE_PAUSED;
        }
    }

    public void continuePlay() {
        if (player != null && state == STATE_PAUSED) {
            player.start();
            state = STATE_PLAYING;
            handler.post(tick);
        }
    }

    public void reset() {
        // Removing the tick first stops any listener call against a released player.
        handler.removeCallbacks(tick);
        if (player != null) {
            player.release();
            player = null;
        }
        state = STATE_STOPPED;
    }

    public int getState() {
        return state;
    }

    /** The length in milliseconds (0 before play). */
    public int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    /** Where playback is, in milliseconds. */
    public int getPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }
}
