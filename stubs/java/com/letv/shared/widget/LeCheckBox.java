// Stand-in for the LeUI LeCheckBox, written from its callers: a CheckBox drawn as a round box with a tick,
// in colors the caller sets.
package com.letv.shared.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.TextView;

public class LeCheckBox extends CheckBox {
    private int trackOnColor = 0xff2395ee;
    private int trackOffColor = 0x00ffffff;
    private int arrowColor = 0xffffffff;
    private int borderColor = 0x4a000000;
    private boolean drawBorder = true;
    private TextView attachedText;
    private int attachedColor;
    private int attachedOriginal;

    public LeCheckBox(Context context) {
        this(context, null);
    }

    public LeCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public LeCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setButtonDrawable(new BoxDrawable(Math.round(22 * context.getResources().getDisplayMetrics().density)));
    }

    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (attachedText != null) {
            attachedText.setTextColor(checked ? attachedColor : attachedOriginal);
        }
        invalidate();
    }

    /** Box fill when checked and when not. */
    public void setTrackBoxColor(int onColor, int offColor) {
        trackOnColor = onColor;
        trackOffColor = offColor;
        invalidate();
    }

    public void setArrowColor(int color) {
        arrowColor = color;
        drawBorder = true;
        invalidate();
    }

    /** A bare tick in this color, with no box around it. */
    public void setArrowColorWithoutBorder(int color) {
        arrowColor = color;
        drawBorder = false;
        invalidate();
    }

    public void setBoxBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    /** The text view takes the given color while this box is checked, and its own color otherwise. */
    public void attachAnimateToTextViewColor(TextView textView, int color) {
        attachedText = textView;
        attachedColor = color;
        attachedOriginal = textView.getCurrentTextColor();
        textView.setTextColor(isChecked() ? color : attachedOriginal);
    }

    private class BoxDrawable extends Drawable {
        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path tick = new Path();

        BoxDrawable(int size) {
            this.size = size;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float r = Math.min(b.width(), b.height()) / 2f - 2;
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            boolean checked = isChecked();
            if (drawBorder) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(checked ? trackOnColor : trackOffColor);
                canvas.drawCircle(cx, cy, r, paint);
                if (!checked) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(2);
                    paint.setColor(borderColor);
                    canvas.drawCircle(cx, cy, r, paint);
                }
            }
            if (checked) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(Math.max(2, r / 5));
                paint.setColor(drawBorder ? arrowColor : arrowColor);
                tick.reset();
                tick.moveTo(cx - r * 0.5f, cy);
                tick.lineTo(cx - r * 0.1f, cy + r * 0.4f);
                tick.lineTo(cx + r * 0.5f, cy - r * 0.35f);
                canvas.drawPath(tick, paint);
            }
        }

        @Override
        protected boolean onStateChange(int[] state) {
            invalidateSelf();
            return true;
        }

        @Override
        public boolean isStateful() {
            return true;
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
