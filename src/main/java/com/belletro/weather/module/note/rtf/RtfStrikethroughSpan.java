package com.belletro.weather.module.note.rtf;

import android.text.style.StrikethroughSpan;

/**
 * Struck-through text, type code 16.
 */
public class RtfStrikethroughSpan extends StrikethroughSpan implements RtfMarkerSpan {
    @Override
    public int getType() {
        return 16;
    }
}
