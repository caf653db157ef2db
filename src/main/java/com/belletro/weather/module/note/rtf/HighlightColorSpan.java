/*
 * A yellow background span that also reports the fixed type code 13 through the marker interface,
 * so it can be recognised by code.
 */
package com.belletro.weather.module.note.rtf;

import android.graphics.Color;
import android.text.style.BackgroundColorSpan;

/**
 * yellow highlight span
 */
public class HighlightColorSpan extends BackgroundColorSpan implements RtfMarkerSpan {
    public HighlightColorSpan() {
        super(Color.YELLOW);
    }

    @Override
    public int getType() {
        return 13;
    }
}
