/*
 * A colour swatch drawn as a filled circle, with an outer ring added when it is selected. Sizes
 * are computed once in the constructor, and onMeasure fixes the view to the ring's diameter. The
 * selected flag kept here drives onDraw.
 */
package com.belletro.weather.module.note.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.belletro.weather.module.note.c.ScreenUtils;

public class FontColorItem extends View {

    private Paint mPaint;
    private int mColor;
    private int innerRadius;
    private int outerRadius;
    private float strokeWidth;
    private boolean selected;

    public FontColorItem(Context context, int color) {
        super(context);
        mColor = color;
        mPaint = new Paint();
        mPaint.setColor(mColor);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        // With dpToPx(22) = 44 and dpToPx(26) = 52, innerRadius is 22 and outerRadius is 26. The 2
        // px gap between them is where the selection ring sits.
        innerRadius = ScreenUtils.dpToPx(22) / 2;
        outerRadius = ScreenUtils.dpToPx(26) / 2;
        strokeWidth = ScreenUtils.dpToPx(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One Paint is shared by both shapes, so its style is set before every circle. Both
        // circles are centred at (outerRadius, outerRadius), the middle of the square measured
        // below.
        if (selected) {
            canvas.save();
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(outerRadius, outerRadius, innerRadius, mPaint);

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(strokeWidth);
            // The ring radius is reduced by 1 px so the stroke stays inside the view's bounds.
            canvas.drawCircle(outerRadius, outerRadius, outerRadius - 1, mPaint);
            canvas.restore();
        } else {
            canvas.save();
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(outerRadius, outerRadius, innerRadius, mPaint);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec is ignored: the view is always a square of outerRadius*2, for example 52x52 px.
        setMeasuredDimension(outerRadius * 2, outerRadius * 2);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Only the field is stored here; the next onDraw picks up the new state.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
