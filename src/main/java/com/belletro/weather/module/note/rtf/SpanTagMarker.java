/*
 * Empty interface with no methods, serving only as a type tag.
 */
package com.belletro.weather.module.note.rtf;

public interface SpanTagMarker {}
