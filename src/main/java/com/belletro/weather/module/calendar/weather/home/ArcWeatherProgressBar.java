/*
 * Draws a gauge: a faint 270-degree ring track, a white arc over it filled in proportion to
 * progress/maxProgress, and a centred text. The setters clamp their input and call invalidate.
 * onDraw fits a square inside the view on each pass and draws track, fill and text in that order.
 */
package com.belletro.weather.module.calendar.weather.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Humidity gauge: a 270 degree arc track, the part filled for progress out of maxProgress, and a
 * text (the percentage) in the middle.
 */
public class ArcWeatherProgressBar extends View {
    /**
     * Starting at 135 degrees (clockwise from three o'clock) and sweeping 270 leaves the 90-degree
     * gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int maxProgress = 100;
    private int progress;
    private String firstText = "";

    public ArcWeatherProgressBar(Context context) {
        this(context, null);
    }

    public ArcWeatherProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(4 * density);
        // ARGB white with alpha 0x4D (77 of 255, about 30%).
        trackPaint.setColor(0x4DFFFFFF);
        // Copies stroke style, cap and width, so the two arcs differ only in colour.
        progressPaint.set(trackPaint);
        progressPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMaxProgress(int maxProgress) {
        // Kept at least 1, so the division in onDraw never divides by zero.
        this.maxProgress = maxProgress > 0 ? maxProgress : 1;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..maxProgress: 120 with max 100 draws as 100, and -5 as 0.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText == null ? "" : firstText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets by the stroke width so the rounded stroke is not clipped at the edges.
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        if (size <= 0) {
            return;
        }
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        arcRect.set(left, top, left + size, top + size);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // Float arithmetic: progress 63 of 100 sweeps 270 * 63 / 100 = 170.1 degrees.
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * progress / maxProgress, false, progressPaint);
        // Moves the baseline by half of ascent plus descent, so the text is centred vertically on
        // the ring.
        float baseline = arcRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(firstText, arcRect.centerX(), baseline, textPaint);
    }
}
