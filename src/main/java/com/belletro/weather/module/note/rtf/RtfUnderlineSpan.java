/*
 * Underline span tagged with type code 9, which createSpanByType maps back to a new
 * RtfUnderlineSpan.
 */
package com.belletro.weather.module.note.rtf;

import android.text.style.UnderlineSpan;

public class RtfUnderlineSpan extends UnderlineSpan implements RtfMarkerSpan {

    @Override
    public int getType() {
        return 9;
    }

}
