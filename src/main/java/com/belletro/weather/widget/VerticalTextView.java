/*
 * Measures and draws the text on a grid of square cells, each one font spacing wide and tall:
 * character i goes to column i / charsPerColumn and row i % charsPerColumn. The setters change the
 * text or the paint and then request layout and a redraw, since both the size and the drawing
 * depend on them. An empty text still measures as one cell plus padding.
 */
package com.belletro.weather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws text top to bottom in columns of a given number of characters, the columns side by side
 * from left to right.
 */
public class VerticalTextView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int charsPerColumn = 1;

    public VerticalTextView(Context context) {
        this(context, null);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Shows the text in columns of charsPerColumn characters (at least one). */
    public void setVerticalText(String text, int charsPerColumn) {
        this.text = text == null ? "" : text;
        this.charsPerColumn = Math.max(1, charsPerColumn);
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTextSize(float sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    private int columns() {
        // Ceiling division: 7 characters at 3 per column give (7 + 2) / 3 = 3 columns.
        return Math.max(1, (text.length() + charsPerColumn - 1) / charsPerColumn);
    }

    private float cell() {
        return paint.getFontSpacing();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is a full column unless the text is shorter; 2 characters at 5 per column
        // need only 2 rows.
        int rows = Math.min(charsPerColumn, Math.max(1, text.length()));
        int width = (int) Math.ceil(columns() * cell()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(rows * cell()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cell();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the glyph's ascent-to-descent box in the cell; ascent is negative, so
        // subtracting it moves from the box top down to the baseline.
        float baselineShift = (cell - (fm.descent - fm.ascent)) / 2 - fm.ascent;
        for (int i = 0; i < text.length(); i++) {
            int column = i / charsPerColumn;
            int row = i % charsPerColumn;
            // x is the centre of the cell, to match the CENTER text alignment set on the paint.
            float x = getPaddingLeft() + column * cell + cell / 2;
            float y = getPaddingTop() + row * cell + baselineShift;
            canvas.drawText(text, i, i + 1, x, y, paint);
        }
    }
}
