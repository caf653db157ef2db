/*
 * Sets a fixed alpha on the paint of the text it covers each time that text is drawn; getType
 * reports it as type 17.
 */
package com.belletro.weather.module.note.rtf;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Draws text with the given alpha (0 to 255), type code 17.
 */
public class AlphaSpan extends CharacterStyle implements UpdateAppearance, RtfMarkerSpan {
    /**
     * Handed to the paint unchanged, so values outside 0 to 255 are not clamped here.
     */
    private final int alpha;

    public AlphaSpan(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setAlpha(alpha);
    }

    @Override
    public int getType() {
        return 17;
    }
}
