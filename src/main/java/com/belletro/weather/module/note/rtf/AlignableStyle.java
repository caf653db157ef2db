package com.belletro.weather.module.note.rtf;

/**
 * A style that applies to whole lines (headings, lists, alignment).
 */
public interface AlignableStyle extends RtfStyleSpan {
    default int getSpanTypeId() {
        return 0;
    }
}
