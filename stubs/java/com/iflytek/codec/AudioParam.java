// Stand-in for iFlytek's AudioParam, written from its callers: the format of raw PCM audio.
package com.iflytek.codec;

public class AudioParam {
    private final int sampleRate;
    private final int channels;
    private final int bitsPerSample;

    public AudioParam(int sampleRate, int channels, int bitsPerSample) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }
}
