package com.belletro.weather.module.note.rtf;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/**
 * Italic text, type code 8 (bold has its own BoldStyleSpan).
 */
public class TypedStyleSpan extends StyleSpan implements RtfMarkerSpan {
    public TypedStyleSpan(int style) {
        super(style);
    }

    @Override
    public int getType() {
        return getStyle() == Typeface.BOLD ? 7 : 8;
    }
}
