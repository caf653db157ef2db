/*
 * Indents list lines by the width of one CJK glyph and draws a hyphen centred in that margin on
 * each item's first line, unless the line holds an image span. The same lineStart and
 * pendingMargin handshake as the checkbox bullet decides when a wrapped line gets no indent.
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

public class DashBulletSpan extends RelativeSizeSpan implements LeadingMarginSpan, TypedStyleMarker, AlignableStyle, Cloneable {

	private int cjkWidth;
	private int hyphenWidth;
	private boolean lineStart = true;
	private boolean pendingMargin = false;

	public DashBulletSpan() {
		super(1.0f);
	}

	@Override
	public int getSpanTypeId() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.cjkWidth);
		dest.writeInt(this.hyphenWidth);
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		super.updateDrawState(tp);
		measureWidths(tp);
	}

	@Override
	public void updateMeasureState(TextPaint tp) {
		super.updateMeasureState(tp);
		measureWidths(tp);
	}

	private void measureWidths(TextPaint tp) {
		if (cjkWidth == 0) {
			// Both widths are measured once, rounded to the nearest pixel, and kept while they are
			// nonzero.
			cjkWidth = (int) (tp.measureText("国") + 0.5);
		}
		if (hyphenWidth == 0) {
			hyphenWidth = (int) (tp.measureText("-") + 0.5);
		}
	}

	@Override
	public int getLeadingMargin(boolean first) {
		if (!lineStart && pendingMargin){
			pendingMargin = false;
			return 0;
		} else{
			pendingMargin = false;
			return cjkWidth;
		}
	}

	@Override
	public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
		if (first) {
			RtfImageSpan imageSpans[] = ((Spanned) text).getSpans(start, end, RtfImageSpan.class);
			if (imageSpans.length == 0) {
				Paint.Style s = p.getStyle();
				// Forces FILL so the dash is solid whatever the paint style, then restores the
				// previous style.
				p.setStyle(Paint.Style.FILL);
				// Example: a 20 px glyph and an 8 px hyphen place the dash at x + 6.
				c.drawText("-", x  + (cjkWidth - hyphenWidth) / 2.0f, baseline, p);
				p.setStyle(s);
			}
			lineStart = true;
		} else {
			lineStart = ((Spanned) text).getSpanStart(this) <= start && start < ((Spanned) text).getSpanEnd(this);
		}
		pendingMargin = true;
	}

	@Override
	public int getType() {
		return 6;
	}

}
