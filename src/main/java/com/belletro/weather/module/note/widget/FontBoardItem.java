/*
 * One icon button in the font toolbar. Its icon and span type come from XML attributes, and the
 * layout item_note_font is inflated into this frame. Selection is shown by giving the icon a
 * highlight background, and that same background is how the selection is read back.
 */
package com.belletro.weather.module.note.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belletro.weathercal.R;
import com.belletro.weathercal.R;

public class FontBoardItem extends FrameLayout {

    private ImageView mImageView;
    private int spanType;

    public FontBoardItem(Context context) {
        this(context, null);
    }

    public FontBoardItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index: 0 is the icon drawable and 1 is the span type. The span
        // type falls back to -1 when it is absent, and the array is recycled right after reading.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FontBoardItem);
        Drawable src = ta.getDrawable(0);
        spanType = ta.getInteger(1, -1);
        ta.recycle();

        LayoutInflater.from(context).inflate(R.layout.item_note_font, this, true);

        mImageView = findViewById(R.id.item_font_img);
        mImageView.setImageDrawable(src);
    }

    public int getSpanType() {
        return spanType;
    }

    public void setSpanType(int spanType) {
        this.spanType = spanType;
    }

    /**
     * This does not change View's own selected flag; whether the icon has a background is the only
     * record of the selection.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            mImageView.setBackgroundResource(R.drawable.bg_font_item);
        } else {
            mImageView.setBackground(null);
        }
    }

    /**
     * True only after setSelected(true), because that is the one place a background is set.
     * Callers use this as the selection query.
     */
    public boolean hasBackground() {
        return mImageView.getBackground() != null;
    }

    /**
     * The listener goes on the inner image, so taps only register on the icon, not on the padding
     * of the frame.
     */
    public void setItemClickListener(OnClickListener listener) {
        mImageView.setOnClickListener(listener);
    }
}
