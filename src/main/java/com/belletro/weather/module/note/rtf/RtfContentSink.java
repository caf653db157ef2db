package com.belletro.weather.module.note.rtf;

import android.text.SpannableStringBuilder;

import org.xml.sax.XMLReader;

/**
 * Handles the tags the parser does not know, at their start (opening true) and at their end.
 */
public interface RtfContentSink {
    void handleTag(boolean opening, String tag, SpannableStringBuilder output, XMLReader xmlReader);
}
