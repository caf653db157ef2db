// Stand-in for iFlytek's VoiceChangeRunnable, written from its callers: changes the voice of a raw recording
// (16-bit little-endian PCM, 44.1 kHz stereo as the recorder writes it) and writes the result as raw PCM.
// Roles: 1 tomcat (much higher), 2 kid (higher), 4 male (lower), 5 faster, 6 slower, 7 echo, 8 robot; others unchanged.
package com.iflytek.lib.audioprocessor.runnable;

import com.iflytek.codec.AudioParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VoiceChangeRunnable extends AudioRunnable {
    public static final int ERROR_IO = 1;
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;

    private final String inputPath;
    private final String outputPath;
    private final int role;

    public VoiceChangeRunnable(String inputPath, String outputPath, OnAudioRunListener listener, int role) {
        super(listener);
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.role = role;
    }

    @Override
    public void run() {
        try {
            short[] in = read(new File(inputPath));
            if (listener != null) {
                listener.onUpdateAudioParam(new AudioParam(SAMPLE_RATE, CHANNELS, 16));
            }
            short[] out = change(in);
            write(new File(outputPath), out);
            int millis = (int) (1000L * out.length / CHANNELS / SAMPLE_RATE);
            if (listener != null) {
                listener.onRunProgress(100, out.length, out.length);
                listener.onUpdateDuration(millis);
                listener.onRunComplete(outputPath, millis);
            }
        } catch (IOException | RuntimeException e) {
            if (listener != null) {
                listener.onRunError(ERROR_IO, 0);
            }
        }
    }

    private short[] change(short[] in) {
        switch (role) {
            case 1:
                return resample(in, 1.6);
            case 2:
                return resample(in, 1.3);
            case 4:
                return resample(in, 0.8);
            case 5:
                return stretch(in, 1.5);
            case 6:
                return stretch(in, 0.7);
            case 7:
                return echo(in);
            case 8:
                return robot(in);
            default:
                return in;
        }
    }

    /** Plays the frames faster by the factor: higher and shorter (or lower and longer). */
    private static short[] resample(short[] in, double factor) {
        int frames = in.length / CHANNELS;
        int outFrames = (int) (frames / factor);
        short[] out = new short[outFrames * CHANNELS];
        for (int i = 0; i < outFrames; i++) {
            double pos = i * factor;
            int p = (int) pos;
            double t = pos - p;
            for (int c = 0; c < CHANNELS; c++) {
                int a = in[Math.min(p, frames - 1) * CHANNELS + c];
                int b = in[Math.min(p + 1, frames - 1) * CHANNELS + c];
                out[i * CHANNELS + c] = (short) Math.round(a + (b - a) * t);
            }
        }
        return out;
    }

    /** Overlap-add with Hann windows: the speed changes by the factor, the pitch stays. */
    private static short[] stretch(short[] in, double speed) {
        int frames = in.length / CHANNELS;
        int window = 2048;
        int hopOut = window / 2;
        int hopIn = (int) Math.round(hopOut * speed);
        int outFrames = (int) (frames / speed) + window;
        double[] acc = new double[outFrames * CHANNELS];
        double[] norm = new double[outFrames];
        for (int inPos = 0, outPos = 0; inPos < frames && outPos + window < outFrames; inPos += hopIn, outPos += hopOut) {
            for (int k = 0; k < window && inPos + k < frames; k++) {
                double w = 0.5 - 0.5 * Math.cos(2 * Math.PI * k / window);
                for (int c = 0; c < CHANNELS; c++) {
                    acc[(outPos + k) * CHANNELS + c] += w * in[(inPos + k) * CHANNELS + c];
                }
                norm[outPos + k] += w;
            }
        }
        int length = (int) (frames / speed);
        short[] out = new short[length * CHANNELS];
        for (int i = 0; i < length; i++) {
            double n = norm[i] > 1e-3 ? norm[i] : 1;
            for (int c = 0; c < CHANNELS; c++) {
                out[i * CHANNELS + c] = clip(acc[i * CHANNELS + c] / n);
            }
        }
        return out;
    }

    /** Adds the sound a quarter second later, at half strength, again and again. */
    private static short[] echo(short[] in) {
        int delay = SAMPLE_RATE / 4 * CHANNELS;
        double[] out = new double[in.length + delay * 3];
        for (int i = 0; i < out.length; i++) {
            double x = i < in.length ? in[i] : 0;
            out[i] = x + (i >= delay ? 0.5 * out[i - delay] : 0);
        }
        short[] r = new short[out.length];
        for (int i = 0; i < r.length; i++) {
            r[i] = clip(out[i]);
        }
        return r;
    }

    /** Ring modulation with a 60 Hz tone: a metallic voice. */
    private static short[] robot(short[] in) {
        short[] out = new short[in.length];
        for (int i = 0; i < in.length; i++) {
            int frame = i / CHANNELS;
            out[i] = clip(in[i] * Math.sin(2 * Math.PI * 60 * frame / SAMPLE_RATE) * 1.5);
        }
        return out;
    }

    private static short clip(double v) {
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v)));
    }

    private static short[] read(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        InputStream is = new FileInputStream(file);
        try {
            int off = 0;
            while (off < bytes.length) {
                int n = is.read(bytes, off, bytes.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } finally {
            is.close();
        }
        short[] samples = new short[bytes.length / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
        }
        return samples;
    }

    private static void write(File file, short[] samples) throws IOException {
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            bytes[2 * i] = (byte) samples[i];
            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        OutputStream os = new FileOutputStream(file);
        try {
            os.write(bytes);
        } finally {
            os.close();
        }
    }
}
