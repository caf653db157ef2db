/*
 * Draws a checkbox icon in the leading margin of a list item's first line, picking the checked or
 * unchecked drawable from the CheckedState span on that line's first character. Icon size, gap and
 * margin derive from the paint's text size the first time the span measures or draws, and are then
 * cached. The icons are static, so all instances share them and tintIcons recolours every checkbox
 * at once. drawLeadingMargin records whether the last line began inside this span, and
 * getLeadingMargin uses that to return zero once for a wrapped line outside it.
 */
package com.belletro.weather.module.note.rtf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;

import com.belletro.weather.App;
import com.belletro.weathercal.R;

public class CheckboxBulletSpan extends RelativeSizeSpan implements LeadingMarginSpan, TypedStyleMarker, AlignableStyle, Cloneable {

	public static Drawable checkedIcon, uncheckedIcon;

	private int marginWidth = 0;
	private int iconSize = 0;
	private int iconGap = 0;
	private boolean lineStart = true;
	private boolean pendingMargin = false;

	public CheckboxBulletSpan(Drawable checked, Drawable unchecked) {
		super(1.0f);
		// Only the first pair of drawables supplied is kept; later constructors leave the existing
		// shared icons untouched.
		if (uncheckedIcon == null || checkedIcon == null) {
			checkedIcon = checked;
			uncheckedIcon = unchecked;
		}
	}


	@Override
	public int getSpanTypeId() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(this.marginWidth);
	}

	private void updateMetrics(TextPaint paint) {
		if (iconGap == 0) {
			// Example: at text size 20 the gap is 10 and the icon 30, giving a 40 px margin; zero
			// means the value has not been measured yet.
			iconGap = (int) (paint.getTextSize() / 2.0f + 0.5);
		}

		if (iconSize == 0) {
			iconSize = (int) (paint.getTextSize() * 1.5 + 0.5);
		}

		marginWidth = iconSize + iconGap;
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		super.updateDrawState(tp);
		updateMetrics(tp);
	}

	@Override
	public void updateMeasureState(TextPaint tp) {
		super.updateMeasureState(tp);
		updateMetrics(tp);
	}

	@Override
	public int getLeadingMargin(boolean first) {
		// After a non-first line that starts outside this span is drawn, the next query gets no
		// indent; every other query gets the full margin.
		if (!lineStart && pendingMargin) {
			pendingMargin = false;
			return 0;
		} else {
			pendingMargin = false;
			return marginWidth;
		}
	}

	@Override
	public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
								  int top, int baseline, int bottom, CharSequence text,
								  int start, int end, boolean first, Layout layout) {
		if (first) {
			boolean checked = false;
			Spanned spanned = (Spanned) text;
			// If there are several CheckedState spans, the last one wins; if there are none, the
			// unchecked icon is drawn.
			CheckedState spans[] = spanned.getSpans(start, start + 1, CheckedState.class);
			for (int i = 0; i < spans.length; i++) {
				checked = spans[i].checked;
			}
			if (checked && checkedIcon != null) {
				checkedIcon.setBounds(0, 0, iconSize, iconSize);
				c.save();
				// Centres the icon on the text: with baseline 100, ascent -16, descent 4 and icon
				// 30, the top is 100 + 4 - 10 - 15 = 79; for right-to-left text the icon sits to
				// the left of x.
				c.translate(dir < 0 ? x - iconSize : x, (int) (baseline + p.descent() - ((p.descent() - p.ascent()) / 2.0f) - iconSize / 2));
				checkedIcon.draw(c);
				c.restore();
			} else if (uncheckedIcon != null) {
				uncheckedIcon.setBounds(0, 0, iconSize, iconSize);
				c.save();
				c.translate(dir < 0 ? x - iconSize : x, (int) (baseline + p.descent() - ((p.descent() - p.ascent()) / 2.0f) - iconSize / 2));
				uncheckedIcon.draw(c);
				c.restore();
			}
			lineStart = true;
		} else {
			lineStart = ((Spanned) text).getSpanStart(this) <= start && start < ((Spanned) text).getSpanEnd(this);
		}
		pendingMargin = true;
	}

	@Override
	public int getType() {
		return 3;
	}

	public static class CheckedState {

		boolean checked=false;
		@Override
		public String toString(){
			return String.valueOf(checked);
		}

	}

	public static void tintIcons(int color) {
		// The default note text color is swapped for the calendar primary color before tinting.
		if (color == App.instance.getColor(R.color.note_edit_text)) {
			color = App.instance.getColor(R.color.calendar_primary);
		}
		if (uncheckedIcon == null) {
			uncheckedIcon = DrawableFactory.create(App.instance, color, false);
		} else {
			uncheckedIcon.setTint(color);
		}
		if (checkedIcon == null) {
			checkedIcon = DrawableFactory.create(App.instance, color, true);
		} else {
			checkedIcon.setTint(color);
		}
	}
}
