/*
 * Draws three dots in equal cells across the padded width, each growing and shrinking on a 900 ms
 * looping animator whose value drives every redraw. The animator runs only while the view is both
 * visible and attached: setVisibility, show, hide and the attach and detach callbacks all lead
 * into startAnimation or stopAnimation.
 */
package com.belletro.weather.widget.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading indicator: three dots that pulse one after another while the view is shown.
 */
public class AVLoadingIndicatorView extends View {

    private static final int DOTS = 3;
    private static final int DEFAULT_SIZE_DP = 48;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.GRAY);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    private void startAnimation() {
        // Starting twice would leave a second animator running; a detached view waits for
        // onAttachedToWindow to start it.
        if (animator != null || !isAttachedToWindow()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(900);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping first keeps the update listener from invalidating a detached view.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        // Wants 48 dp wide and half that tall, e.g. 96 x 48 px at density 2, unless the measure
        // specs force other sizes.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size / 2, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cell = w / (float) DOTS;
        // The radius leaves 20% of the cell or height free; e.g. a 96 x 48 inner size gives cell
        // 32 and radius 12.8.
        float maxRadius = Math.min(cell, h) / 2f * 0.8f;
        float cy = getPaddingTop() + h / 2f;
        for (int i = 0; i < DOTS; i++) {
            // each dot peaks a third of a cycle after the one before it
            float t = (phase - i / (float) DOTS + 1f) % 1f;
            // A triangle wave from 0.4 at t = 0 or 1 up to 1.0 at t = 0.5; t = 0.767 gives 0.4 +
            // 0.6 * 0.467 = 0.68.
            float scale = 0.4f + 0.6f * (1f - Math.abs(2f * t - 1f));
            float cx = getPaddingLeft() + cell * (i + 0.5f);
            canvas.drawCircle(cx, cy, maxRadius * scale, paint);
        }
    }
}
