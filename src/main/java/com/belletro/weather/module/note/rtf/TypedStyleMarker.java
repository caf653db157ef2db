package com.belletro.weather.module.note.rtf;

/**
 * A paragraph style (list or alignment) written out by its type code.
 */
public interface TypedStyleMarker extends RtfStyleSpan {
}
