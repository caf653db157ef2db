/*
 * A size span whose size is in density-independent pixels (the true flag), tagged with the fixed
 * type code 14 for the marker interfaces.
 */
package com.belletro.weather.module.note.rtf;

import android.text.style.AbsoluteSizeSpan;

/**
 * text size typed style
 */
public class TypedAbsoluteSizeSpan extends AbsoluteSizeSpan implements RtfMarkerSpan, SpanTagMarker {
    public TypedAbsoluteSizeSpan(int size) {
        super(size, true);
    }

    @Override
    public int getType() {
        return 14;
    }
}
