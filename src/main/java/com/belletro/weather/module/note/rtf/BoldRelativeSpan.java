/*
 * Scales text like a RelativeSizeSpan and also applies a named typeface with fake bold to both the
 * measure and draw paints, so measured widths match the drawn glyphs.
 */
package com.belletro.weather.module.note.rtf;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;

public class BoldRelativeSpan extends RelativeSizeSpan implements AlignableStyle {

    private Typeface mTypeface;

    public BoldRelativeSpan(float proportion) {
        super(proportion);
        mTypeface = Typeface.create("helve-neue-medium", Typeface.NORMAL);
    }

    @Override
    public int getSpanTypeId() {
        return 0;
    }

    @Override
    public int getType() {
        // The float proportion is compared with a 0.001 tolerance, so a span built with 1.1f
        // reports 1 and any other size, such as 1.3f, reports 0.
        return Math.abs(getSizeChange() - 1.1) < 0.001 ? 1 : 0;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(mTypeface);
        ds.setFakeBoldText(true);
        super.updateDrawState(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(mTypeface);
        paint.setFakeBoldText(true);
        super.updateMeasureState(paint);
    }
}
