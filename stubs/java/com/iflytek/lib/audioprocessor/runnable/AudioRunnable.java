// Stand-in for iFlytek's AudioRunnable, written from its callers: audio work run on VoiceExecutor, reporting to a listener.
package com.iflytek.lib.audioprocessor.runnable;

import com.iflytek.codec.AudioParam;

public abstract class AudioRunnable implements Runnable {
    public interface OnAudioRunListener {
        void onRunProgress(int percent, int done, int total);

        /** path is the written file, durationMillis its length. */
        void onRunComplete(String path, int durationMillis);

        void onRunError(int error, int detail);

        void onUpdateAudioParam(AudioParam param);

        void onUpdateDuration(int durationMillis);

        void onAudioWaveBuffer(byte[] buffer);
    }

    protected final OnAudioRunListener listener;

    protected AudioRunnable(OnAudioRunListener listener) {
        this.listener = listener;
    }
}
