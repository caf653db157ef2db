/*
 * Sub-type of RtfStyleSpan that applySpan searches for when re-adding spans over the same range.
 */
package com.belletro.weather.module.note.rtf;

public interface RtfMarkerSpan extends RtfStyleSpan {}
