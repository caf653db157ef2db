/*
 * Draws a middle-dot bullet in the leading margin of each paragraph the span covers and reserves a
 * margin about one CJK character wide. Both widths are measured lazily from whichever paint first
 * reaches updateMeasureState or updateDrawState, and are then kept. getLeadingMargin and
 * drawLeadingMargin share the firstLine and drawPending flags, so the margin returned depends on
 * what the previous drawLeadingMargin call saw.
 */
package com.belletro.weather.module.note.rtf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;

public class BulletListSpan extends RelativeSizeSpan implements LeadingMarginSpan,TypedStyleMarker, AlignableStyle, Cloneable {

    private int indent;
    private int bulletWidth;
    private boolean firstLine = true;
    private boolean drawPending = false;

    public BulletListSpan() {
        super(1.f);
    }

    @Override
    public int getSpanTypeId() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(indent);
        dest.writeInt(bulletWidth);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        super.updateMeasureState(p);
        measure(p);
    }

    private void measure(TextPaint p) {
        if (indent == 0) {
            // The width is rounded to the nearest pixel, so 39.6 becomes 40. The zero check means
            // a later paint with another text size does not change it.
            indent = (int) (p.measureText("国") + 0.5);
        }
        if (bulletWidth == 0) {
            bulletWidth = (int) (p.measureText("·") + 0.5);
        }
    }

    @Override
    public void updateDrawState(TextPaint p) {
        super.updateDrawState(p);
        measure(p);
    }


    @Override
    public int getLeadingMargin(boolean first) {
        // Returns 0 only when a draw has run since the last call and that draw was on a wrapped
        // line outside the span's range. Each call clears drawPending.
        if (firstLine || !drawPending) {
            drawPending = false;
            return indent;
        } else {
            drawPending = false;
            return 0;
        }
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
                                  int bot, CharSequence text, int start, int end, boolean first, Layout layout) {
        if (first) {
            // A line that contains an image span still gets the margin, but no dot is drawn.
            RtfImageSpan[] imageSpans = ((Spanned) text).getSpans(start, end, RtfImageSpan.class);
            if(imageSpans.length==0){
                Paint.Style beforStyle = p.getStyle();
                boolean beforFake = p.isFakeBoldText();
                p.setStyle(Paint.Style.FILL);
                p.setFakeBoldText(true);
                // Centres the dot inside the indent: an indent of 40 and a bulletWidth of 10 give
                // an offset of 15.
                float offset = (indent -bulletWidth)/2.0f;
                c.drawText("·", offset + x + dir * 0, baseline, p);
                p.setStyle(beforStyle);
                p.setFakeBoldText(beforFake);
            }
            firstLine = true;
        } else {
            // A wrapped line keeps the full indent only while its start lies inside this span's
            // range.
            firstLine = ((((Spanned) text).getSpanStart(this) <= start)
                    && (start < ((Spanned) text).getSpanEnd(this)));
        }
        drawPending = true;
    }

    @Override
    public int getType() {
        return 4;
    }

}
