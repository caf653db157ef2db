/*
 * A bold StyleSpan that also reports the fixed type code 7 through the marker interface.
 */
package com.belletro.weather.module.note.rtf;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class BoldStyleSpan extends StyleSpan implements RtfMarkerSpan {
    public BoldStyleSpan() {
        super(Typeface.BOLD);
    }

    @Override
    public int getType() {
        return 7;
    }
}
