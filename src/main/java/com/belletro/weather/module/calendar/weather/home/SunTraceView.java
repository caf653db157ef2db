/*
 * Draws a sunrise-to-sunset half arc and moves a sun dot along it. setSunTime stores the two
 * times, and getDayFraction turns them and the current time into a fraction from 0 to 1.
 * playAnimation runs shownFraction from 0 up to that fraction and redraws on each frame. onDraw
 * reads shownFraction to size the solid passed arc and to place the sun. reset and detaching from
 * the window cancel any running animation.
 */
package com.belletro.weather.module.calendar.weather.home;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Sun trace: a dashed half arc from sunrise (left) to sunset (right) with the two times under its
 * ends. playAnimation() moves the sun along the arc from sunrise to where it stands now; reset()
 * puts it back at sunrise.
 */
public class SunTraceView extends View {
    private static final long ANIMATION_DURATION = 1500;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint passedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sunPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final float density;
    private String sunrise = "";
    private String sunset = "";
    /**
     * Fraction of the arc drawn as passed, 0 at sunrise and 1 at sunset; only the animator and
     * reset write it.
     */
    private float shownFraction;
    private ValueAnimator animator;

    public SunTraceView(Context context) {
        this(context, null);
    }

    public SunTraceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(density);
        arcPaint.setColor(0x80FFFFFF);
        arcPaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
        passedPaint.setStyle(Paint.Style.STROKE);
        passedPaint.setStrokeWidth(2 * density);
        passedPaint.setColor(Color.WHITE);
        sunPaint.setColor(0xFFFFD54F);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Sunrise and sunset as "HH:mm".
     */
    public void setSunTime(String sunrise, String sunset) {
        // Null times become empty strings, so onDraw and the time helpers never receive null.
        this.sunrise = sunrise == null ? "" : sunrise;
        this.sunset = sunset == null ? "" : sunset;
        invalidate();
    }

    /**
     * How far the day has gone from sunrise (0) to sunset (1), now.
     */
    float getDayFraction() {
        int status = WeatherTimeUtils.getTimeRangeStatus(sunrise, sunset, WeatherTimeUtils.currentTimeText());
        // A status of 3 puts the sun at the sunset end, and any status other than 2 puts it at the
        // sunrise end; only status 2 computes a position in between.
        if (status == 3) {
            return 1f;
        } else if (status != 2) {
            return 0f;
        }
        int total = WeatherTimeUtils.getMinutesBetween(sunrise, sunset);
        int passed = WeatherTimeUtils.getMinutesBetween(sunrise, WeatherTimeUtils.currentTimeText());
        // With a total of 720 and 360 passed, the fraction is 0.5. A total of zero or less gives 0
        // instead of dividing by it, and the result is capped at 1.
        return total <= 0 ? 0f : Math.min(1f, passed / (float) total);
    }

    public void playAnimation() {
        // Dropping the running animator first keeps two animators from writing shownFraction at
        // once.
        cancelAnimation();
        // Every run starts from sunrise, so the sun sweeps in from the left end; the target is
        // read once, when the run starts.
        animator = ValueAnimator.ofFloat(0f, getDayFraction());
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void reset() {
        cancelAnimation();
        shownFraction = 0f;
        invalidate();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator from invalidating a view that is no longer in a window.
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textHeight = textPaint.getTextSize() * 1.5f;
        // The arc must fit within half the width less a 16 dp margin and within the height above
        // the time labels less 8 dp; when either is zero or less, nothing is drawn.
        float radius = Math.min(getWidth() / 2f - 16 * density, getHeight() - textHeight - 8 * density);
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float baseY = getHeight() - textHeight;
        arcRect.set(cx - radius, baseY - radius, cx + radius, baseY + radius);
        // Android arc angles run clockwise from three o'clock, so starting at 180 and sweeping 180
        // draws the upper half, from the left end over the top to the right end.
        canvas.drawArc(arcRect, 180f, 180f, false, arcPaint);
        canvas.drawArc(arcRect, 180f, 180f * shownFraction, false, passedPaint);
        // Fraction 0 gives angle pi, the left end at baseY; 0.5 gives pi/2, the top; 1 gives 0,
        // the right end. The sine is subtracted because screen y grows downward.
        double angle = Math.PI * (1 - shownFraction);
        float sunX = cx + (float) (radius * Math.cos(angle));
        float sunY = baseY - (float) (radius * Math.sin(angle));
        canvas.drawCircle(sunX, sunY, 5 * density, sunPaint);
        // Each label is centred under its arc end, with the baseline raised by the descent so the
        // text is not cut at the bottom edge.
        canvas.drawText(sunrise, cx - radius, getHeight() - textPaint.descent(), textPaint);
        canvas.drawText(sunset, cx + radius, getHeight() - textPaint.descent(), textPaint);
    }
}
