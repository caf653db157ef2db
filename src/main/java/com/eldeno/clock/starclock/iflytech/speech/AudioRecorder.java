/*
 * Records from the microphone on a worker thread in frames of MS_PER_FRAME, appending each frame's
 * raw PCM to recordPath. Each frame's loudness is posted to the main thread, where it joins the
 * list of levels handed to the listener. start, pause, stop and reset only change the shared
 * state; the worker polls it between reads and ends on its own. Each start makes a new worker, and
 * only the latest one may write.
 */
package com.eldeno.clock.starclock.iflytech.speech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.eldeno.clock.starclock.utils.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Records the microphone as raw PCM (44.1 kHz, stereo, 16 bit) into a file, continuing it after a pause
 * when asked. Every frame of MS_PER_FRAME milliseconds adds its loudness to the wave the listener draws.
 * States: 0 recording, 1 paused, 3 stopped, 4 not started.
 */
public class AudioRecorder {
    public static final int STATE_RECORDING = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_STOPPED = 3;
    public static final int STATE_IDLE = 4;

    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_STEREO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int MS_PER_FRAME = 100;
    /**
     * 600 frames of 100 ms give 60 seconds per recording.
     */
    private static final int MAX_FRAMES = 600;

    public interface Listener {
        void onRecordStateChanged(int state);

        void onRecordedTimesChanged(ArrayList<Integer> recordedTimes, boolean limitReached);
    }

    private final String recordPath;
    private final String resultPath;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<Integer> levels = new ArrayList<>();
    /**
     * Written by the caller's thread and read by the worker's loop, hence volatile; the worker
     * stops at its next check once this leaves recording.
     */
    private volatile int state = STATE_IDLE;
    /** Frames recorded so far, counted where they are read (the levels follow on the main thread). */
    private volatile int frames;
    private Listener listener;
    /**
     * The worker allowed to write. A newer start replaces it, and an older worker that sees the
     * change quits without writing.
     */
    private volatile Thread thread;

    public AudioRecorder(String recordPath, String resultPath) {
        this.recordPath = recordPath;
        this.resultPath = resultPath;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public int getRangeStart() {
        return 0;
    }

    /** The most frames one recording holds. */
    public float getRangeEnd() {
        return MAX_FRAMES;
    }

    public float getMsPerFrame() {
        return MS_PER_FRAME;
    }

    /** Recorded time per played time of the original voice. */
    public float getSpeed() {
        return 1f;
    }

    /** Starts recording, after what was recorded before when continuing. */
    public void start(final boolean continueRecording) {
        if (state == STATE_RECORDING) {
            return;
        }
        // A fresh recording clears the wave and the frame count, and the worker then opens the
        // file without append, truncating it.
        if (!continueRecording) {
            levels.clear();
            frames = 0;
        }
        setState(STATE_RECORDING);
        Thread recorder = new Thread(new Runnable() {
            @Override
            public void run() {
                record(continueRecording);
            }
        });
        synchronized (this) {
            thread = recorder;
        }
        recorder.start();
    }

    public void pause() {
        if (state == STATE_RECORDING) {
            setState(STATE_PAUSED);
        }
    }

    public void stop() {
        setState(STATE_STOPPED);
    }

    public void reset() {
        stop();
        levels.clear();
        frames = 0;
        setState(STATE_IDLE);
    }

    private void setState(int newState) {
        state = newState;
        // The posted runnable reads state when it runs, so two quick changes both report the later
        // state.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecordStateChanged(state);
                }
            }
        });
    }

    private void record(boolean append) {
        // Bytes per frame: 44100 samples × 2 channels × 2 bytes × 100 ms / 1000 = 17640. In the
        // line below, a device minimum of 20000 bytes rounds up to two frames, 35280, and a
        // negative error code gives zero, which is raised to one frame.
        int frameBytes = SAMPLE_RATE * 2 * 2 * MS_PER_FRAME / 1000;
        // whole frames, at least the smallest buffer the device takes (AudioRecord wants a multiple of the frame size)
        int bufferSize = frameBytes * Math.max(1, (AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING) + frameBytes - 1) / frameBytes);
        AudioRecord audioRecord = null;
        try (FileOutputStream out = new FileOutputStream(recordPath, append)) {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
            audioRecord.startRecording();
            byte[] frame = new byte[frameBytes];
            while (state == STATE_RECORDING && frames < MAX_FRAMES) {
                int read = 0;
                // Fills one whole frame, stopping early if a read fails or the state leaves
                // recording; a partial frame is still written below.
                while (read < frame.length && state == STATE_RECORDING) {
                    int n = audioRecord.read(frame, read, frame.length - read);
                    if (n <= 0) {
                        break;
                    }
                    read += n;
                }
                if (read <= 0) {
                    break;
                }
                // start takes this same lock when it swaps thread, so once a new worker is
                // registered no frame from the old one can be written after it.
                synchronized (this) {
                    if (thread != Thread.currentThread()) {
                        break;
                    }
                    out.write(frame, 0, read);
                    frames++;
                    addLevel(level(frame, read));
                }
            }
        } catch (IOException | RuntimeException e) {
            Logger.e("AudioRecorder", "recording failed: " + e);
            // A failing old worker leaves the state alone, so it cannot stop a recording a newer
            // worker owns.
            if (state == STATE_RECORDING && thread == Thread.currentThread()) {
                setState(STATE_STOPPED);
            }
        } finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
    }

    /** The loudness of a frame: its mean absolute sample, 0 to 32767. */
    private static int level(byte[] frame, int length) {
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            // Builds a little-endian 16-bit sample from two bytes. The low byte is masked against
            // sign extension, and the high byte's sign carries through the short cast. Example:
            // samples 100 and -300 give (100 + 300) / 2 = 200.
            sum += Math.abs((short) ((frame[i] & 0xff) | (frame[i + 1] << 8)));
        }
        return samples == 0 ? 0 : (int) (sum / samples);
    }

    private void addLevel(final int level) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                levels.add(level);
                if (listener != null) {
                    // The listener gets a copy, so it cannot change levels; limitReached turns
                    // true once 600 levels are in.
                    listener.onRecordedTimesChanged(new ArrayList<>(levels), levels.size() >= MAX_FRAMES);
                }
            }
        });
    }
}
