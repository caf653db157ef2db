package com.belletro.weather.module.note.rtf;

/**
 * A span that encodeSpans writes out by its type code (see RichTextUtils.createSpanByType).
 */
public interface RtfStyleSpan {
    int getType();
}
