/*
 * Holds fixed lists of supported audio sample rates and bit rates.
 */
package com.eldeno.clock.starclock.utils;

public class AudioFormats {
    public static final int[] SAMPLE_RATES = {8000, 11025, 22050, 44100, 48000};
    public static final int[] BIT_RATES = {64000, 96000, 128000};
}
