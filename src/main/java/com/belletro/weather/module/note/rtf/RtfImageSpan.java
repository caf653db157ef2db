package com.belletro.weather.module.note.rtf;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image of a note, kept with its source uri so it is written back as &lt;img src=...&gt;.
 */
public class RtfImageSpan extends ImageSpan {

    public RtfImageSpan(Drawable drawable, String source) {
        super(drawable, source, ALIGN_BOTTOM);
    }
}
