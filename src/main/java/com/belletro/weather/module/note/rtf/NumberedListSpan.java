/*
 * Draws a numbered-list label such as "3." in each paragraph's leading margin and sizes that
 * margin to the current label plus a fixed offset. Instances are linked through the public
 * previous and next fields, and setNumber renumbers forward along next. The margin width comes
 * from number, but the text actually drawn comes from a NumberLabel span found at the line start.
 * As in the bullet span, getLeadingMargin and drawLeadingMargin share the firstLine and
 * drawPending flags.
 */
package com.belletro.weather.module.note.rtf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

public class NumberedListSpan extends RelativeSizeSpan implements LeadingMarginSpan,
        TypedStyleMarker, AlignableStyle, Cloneable {
    private boolean firstLine = true;
    private int number = 0;
    private int cjkWidth;
    private int zeroWidth;
    private int indentOffset;
    private int leadingWidth = 0;
    private String label = "0.";
    private boolean drawPending = false;

    public NumberedListSpan previous = null;
    public NumberedListSpan next = null;
    public String labelFormat = "%d.";

    public NumberedListSpan() {
        super(1.f);
    }

    /**
     * The call is recursive: setNumber(1) on the head gives 1., 2., 3. down the chain, adding one
     * stack frame per linked span.
     */
    public void setNumber(int number){
        this.number = number;
        this.label = String.format("%d.", this.number);
        if(next!=null){
            next.setNumber(number+1);
        }
    }

    @Override
    public int getSpanTypeId() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(number);
        dest.writeInt(leadingWidth);
        dest.writeInt(zeroWidth);
        dest.writeInt(indentOffset);
    }

    private void measure(TextPaint p) {
        if (cjkWidth == 0) {
            cjkWidth = (int) (p.measureText("国") + 0.5);
        }
        if (zeroWidth == 0) {
            zeroWidth = (int) (p.measureText("0.") + 0.5);
        }
        if (indentOffset == 0) {
            // indentOffset is the extra width that makes a one-digit label plus the offset as wide
            // as one CJK character. For example, "国" at 40 and "0." at 18 give 22, and this value
            // is fixed after the first measurement.
            indentOffset = cjkWidth - zeroWidth;
        }
        // Recomputed on every call because label follows number: a "12." measuring 27 gives 27 +
        // 22 = 49. The floor keeps the margin at least as wide as "0.".
        leadingWidth = (int) (p.measureText(label) + indentOffset + 0.5);
        if(leadingWidth<zeroWidth){
            leadingWidth = zeroWidth;
        }
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        super.updateMeasureState(p);
        measure(p);
    }

    @Override
    public void updateDrawState(TextPaint p) {
        super.updateDrawState(p);
        measure(p);
    }


    @Override
    public int getLeadingMargin(boolean first) {
        // Returns 0 only after a draw on a wrapped line outside the span's range. Each call clears
        // drawPending.
        if (firstLine || !drawPending) {
            drawPending = false;
            return leadingWidth;
        } else {
            drawPending = false;
            return 0;
        }
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
                                  int bot, CharSequence text, int start, int end, boolean first, Layout layout) {
        if (first) {
            float beforSkew = p.getTextSkewX();
            boolean beforSakeBoldText = p.isFakeBoldText();
            Typeface beforTypeface = p.getTypeface();
            Paint.Style beforStyle = p.getStyle();
            p.setStyle(Paint.Style.FILL);
            if(p instanceof TextPaint){
                // Skips a leading U+FEFF so that the style spans of the first visible character
                // are the ones picked up.
                int spanStart = (start < text.length() && start >= 0 && text.charAt(start) == '\ufeff') ? start + 1 : start;
                StyleSpan[] spans = (((Spanned) text).getSpans(spanStart, start + 1, StyleSpan.class));
                for (int i = 0; i < spans.length; i++) {
                    StyleSpan span = spans[i];
                    // Applies the bold or italic of the line's text to the paint so the label
                    // matches it. The skew, fake-bold and typeface saved above are restored after
                    // drawing.
                    span.updateDrawState((TextPaint) p);
                }
            }
            // Remeasured with the styled paint, so a bold label widens the margin used from here
            // on. The zeroWidth floor from measure is not applied here.
            leadingWidth = (int) (p.measureText(label) + indentOffset + 0.5);
            String drawLabel = null;
            int offset = leadingWidth;
            NumberLabel[] numberLabels = ((Spanned) text).getSpans(start, (start + 1), NumberLabel.class);
            for (int i = 0; i < numberLabels.length; i++) {
                NumberLabel numberLabel = numberLabels[i];
                // Only labels that begin exactly at the line start count. If several do, the last
                // one in the array wins.
                if(((Spanned) text).getSpanStart(numberLabel)==start){
                    drawLabel = numberLabel.toString();
                    offset = (int) (p.measureText(drawLabel) + 0.5);
                }
            }
            if(drawLabel!=null){
                // Right-aligns the label so it ends indentOffset before the margin edge:
                // leadingWidth 49, offset 27 and indentOffset 22 place it at x + 0. When there is
                // no NumberLabel, no text is drawn.
                c.drawText(drawLabel, leadingWidth -offset -indentOffset+x+dir*0, baseline, p);
            }

            p.setStyle(beforStyle);
            p.setTextSkewX(beforSkew);
            p.setFakeBoldText(beforSakeBoldText);
            p.setTypeface(beforTypeface);
            firstLine = true;
        } else {
            // A wrapped line keeps the full margin only while its start lies inside this span's
            // range.
            firstLine = ((((Spanned) text).getSpanStart(this) <= start)
                    && (start < ((Spanned) text).getSpanEnd(this)));
        }
        drawPending = true;
    }

    @Override
    public int getType() {
        return 5;
    }

    /**
     * Marker span whose toString gives index followed by a dot, so 4 gives "4.".
     */
    public static class NumberLabel {
        int index;

        @Override
        public String toString() {
            return String.format("%d.", this.index);
        }
    }
}
