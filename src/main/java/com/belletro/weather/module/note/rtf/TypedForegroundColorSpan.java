/*
 * A foreground color span that carries the given color int and is identified by the fixed type
 * code 15 through the marker interfaces.
 */
package com.belletro.weather.module.note.rtf;

import android.text.style.ForegroundColorSpan;

public class TypedForegroundColorSpan extends ForegroundColorSpan implements RtfMarkerSpan,SpanTagMarker{
    public TypedForegroundColorSpan(int color) {
        super(color);
    }

    @Override
    public int getType() {
        return 15;
    }
}
