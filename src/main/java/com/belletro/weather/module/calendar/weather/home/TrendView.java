/*
 * Draws two smoothed temperature curves, daily highs above and daily lows below, with a dot and a
 * degree label at each day. setTemperatures pads each list with one synthetic point at each end.
 * updateCurves, also run from onLayout, spreads x positions across the width, maps both lists to y
 * on a shared scale, and turns the knots into cubic Bézier paths through a tridiagonal solve.
 * onDraw picks a drawing routine from animationType, and the fade-in animator feeds curveOffset,
 * which widens a clip rectangle so the curves sweep in from the left. Index 1 of the padded data
 * is the first real day and is styled apart, and when weather info is unavailable, flat
 * placeholder lines are drawn instead.
 */
package com.belletro.weather.module.calendar.weather.home;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The paths, knots and xPositions are state shared between updateCurves and the draw routines, and
 * one curvePaint is reconfigured before strokes, so paint settings left by one stroke carry into
 * the next where they are not set again.
 */
public class TrendView extends View {
    private static final String TAG = TrendView.class.getSimpleName();

    private Context mContext;
    /**
     * Whether the first real day has data; when false its label shows "--" and, during fade-in,
     * its part of the curve is dashed.
     */
    private boolean hasPreviousDay = false;

    /**
     * Animation type
     */
    public enum TrendViewShowAnimationType {
        /**
         * Nothing draw
         */
        ANIMATION_DRAW_NOTHING,
        /**
         * No animation
         */
        ANIMATION_NONE,
        /**
         * Fade in the weather curve
         */
        ANIMATION_FADING_IN,
        /**
         * Reset animation
         */
        ANIMATION_RESET,
        /**
         * Transition animation
         */
        ANIMATION_TRANSITION
    }
    /**
     * With info available, this starting value matches none of onDraw's branches, so no curve is
     * drawn until startFadeIn sets ANIMATION_FADING_IN.
     */
    private TrendViewShowAnimationType animationType = TrendViewShowAnimationType.ANIMATION_DRAW_NOTHING;

    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator transitionAnimator;
    private Paint curvePaint;
    private Paint labelPaint;
    private Paint pointPaint;

    /**
     * When set and yesterdayDimAlpha is non-zero, the first day's curve part and label are scaled
     * by that alpha; an alpha of 0 is treated as no dimming.
     */
    private boolean yesterdayDim;
    private float yesterdayDimAlpha = 0.6f;

    private Path highPath;
    private Path lowPath;
    /**
     * Knots hold padded data: index 0 and the last index are synthetic edge points and index 1 is
     * the first real day; dots and labels skip both ends.
     */
    private KnotPoint[] highKnots;
    private KnotPoint[] lowKnots;

    private KnotPoint[] resetHighKnots;
    private KnotPoint[] resetLowKnots;
    private KnotPoint[] transitionHighKnots;
    private KnotPoint[] transitionLowKnots;

    /**
     * Shared x layout for both curves; drawUnavailableCurves overwrites it with its own count, and
     * updateCurves lays it out again from the data.
     */
    private List<Float> xPositions;
    /**
     * Padded lists from padWithEndpoints, two entries longer than the lists passed in; labels read
     * them at the same index as the knots.
     */
    private List<Integer> highTemps;
    private List<Integer> lowTemps;

    private float curveOffset; // curve animation percent(0.0~1.0)

    private PathEffect dashEffect;

    // Flag for weather info
    private boolean weatherInfoAvailable = true;
    /**
     * Number of day slots in the placeholder lines; two edge points are added to it when they are
     * laid out.
     */
    private int unavailableSize = 5;

    /**
     * When true, onDraw clips drawing to the area between start and end padding.
     */
    private boolean mClipToPadding = true;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Both x and y depend on the view size, so the knots and paths are rebuilt after every
        // layout pass.
        updateCurves();
    }

    public TrendView(Context context) {
        this(context, null);
    }

    public TrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initPaints();

        highPath = new Path();
        lowPath = new Path();

        // create the dash effect, which is used to paint the curve of the first date.
        dashEffect = new DashPathEffect(new float[] {10, 5}, 1);

        initAnimators();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Even the placeholder lines need data here: with no temperatures set, nothing is drawn
        // whatever weatherInfoAvailable says.
        if (highTemps == null || highTemps.size() == 0 ||
            lowTemps == null || lowTemps.size() == 0) {
            // no data, so nothing to draw
            return;
        }

        int clipState = 0;
        if (mClipToPadding) {
            // save returns the stack depth, so the restoreToCount below undoes exactly this clip.
            clipState = canvas.save();
            canvas.clipRect(getPaddingStart(), 0, getWidth() - getPaddingEnd(), getHeight());
        }

        if (weatherInfoAvailable) {
            if (animationType == TrendViewShowAnimationType.ANIMATION_NONE) {
                drawCurveWithClip(canvas, highPath, highKnots, true);
                drawCurveWithClip(canvas, lowPath, lowKnots, false);
            } else if (animationType == TrendViewShowAnimationType.ANIMATION_FADING_IN) {
                drawAnimatedCurve(canvas, highPath, highKnots, true, true);
                drawAnimatedCurve(canvas, lowPath, lowKnots, false, true);
            } else if (animationType == TrendViewShowAnimationType.ANIMATION_RESET) {
                drawCurveWithClip(canvas, highPath, resetHighKnots, true);
                drawCurveWithClip(canvas, lowPath, resetLowKnots, false);
            } else if (animationType == TrendViewShowAnimationType.ANIMATION_TRANSITION) {
                drawCurveWithClip(canvas, highPath, transitionHighKnots, true);
                drawCurveWithClip(canvas, lowPath, transitionLowKnots, false);
            }
        } else {
            // Drawn regardless of animationType.
            drawUnavailableCurves(canvas);
        }

        if (mClipToPadding) {
            canvas.restoreToCount(clipState);
        }
    }

    private void drawUnavailableCurves(Canvas canvas) {
        float height = getHeight();

        // The placeholders are two flat lines at one fifth and four fifths of the height.
        final float highY = height / 5;
        final float lowY = height * 4 / 5;
        // Overwrites the shared xPositions; the default unavailableSize of 5 gives 7 positions,
        // edge points included.
        layoutXPositions(unavailableSize + 2);

        int xCount = xPositions.size();
        KnotPoint[] highUnavailableKnots = new KnotPoint[xCount];
        KnotPoint[] lowUnavailableKnots  = new KnotPoint[xCount];
        Path highUnavailablePath = new Path();
        Path lowUnavailablePath  = new Path();
        for (int i = 0; i < xCount; i++) {
            highUnavailableKnots[i] = new KnotPoint(xPositions.get(i), highY);
            lowUnavailableKnots[i] =  new KnotPoint(xPositions.get(i), lowY);
            if (i == 0) {
                highUnavailablePath.moveTo(xPositions.get(i), highY);
                lowUnavailablePath.moveTo(xPositions.get(i), lowY);
            } else {
                highUnavailablePath.lineTo(xPositions.get(i), highY);
                lowUnavailablePath.lineTo(xPositions.get(i), lowY);
            }
        }
        // animation is false, so these lines are dashed throughout and no labels are drawn, but
        // the sweep still follows curveOffset.
        drawAnimatedCurve(canvas, highUnavailablePath, highUnavailableKnots, true, false);
        drawAnimatedCurve(canvas, lowUnavailablePath, lowUnavailableKnots, false, false);
    }

    /**
     * Draws a whole curve without a sweep: the part left of the first day's dot in the shadow
     * color and the part right of it in the normal color. Each part leaves a gap of one outer
     * radius beside the dot. Dots and labels are then drawn on top.
     */
    private void drawCurveWithClip(Canvas canvas, Path bezierPath, KnotPoint[] knots, boolean high) {
        float outNodeRadius = getResources().getDimension(R.dimen.weather_trend_outer_node_radius);
        canvas.save();
        // Draw a shadowed left line part.
        canvas.clipRect(0, 0, xPositions.get(1) - outNodeRadius, getHeight());
        setBezierCurvePaint(getResources().getColor(R.color.trend_view_curve_color_shadow));
        drawPath(canvas, bezierPath);
        canvas.restore();

        canvas.save();
        // Draw a normal right line part.
        canvas.clipRect(xPositions.get(1) + outNodeRadius, 0, getWidth(), getHeight());
        setBezierCurvePaint(getResources().getColor(R.color.trend_view_curve_color_normal));
        drawPath(canvas, bezierPath);
        canvas.restore();
        drawKnotDots(canvas, knots);
        drawTemperatureLabels(canvas, knots, high);
    }

    /**
     * Draws the curve revealed up to clipXMax, which is derived from curveOffset. The part left of
     * the second real day's dot (xPositions index 2) takes the first-day style, and the part right
     * of it takes the normal style.
     */
    private void drawAnimatedCurve(Canvas canvas, Path bezierPath, KnotPoint[] knots, boolean high, boolean animation) {
        float outNodeRadius = getResources().getDimension(R.dimen.weather_trend_outer_node_radius);
        float clipXMax;
        if (hasPreviousDay) {
        }

        // The high reveal edge moves at (width + x2) per unit of offset and is capped at width, so
        // it reaches the right edge early; with width 1000, x2 275 and offset 0.5 it sits at
        // 637.5.
        if (high) {
            clipXMax = Math.min((getWidth() + xPositions.get(2)) * curveOffset, getWidth());
        } else {
            // The low curve stays hidden until offset * width reaches x2. It then sweeps linearly
            // from 0 to width as the offset goes from x2/width to 1. With the same numbers, offset
            // 0.5 gives 1000 * 0.225 / 0.725 ≈ 310, so the lows trail the highs.
            clipXMax = curveOffset * getWidth() < xPositions.get(2) ? 0 :
                    getWidth() * (curveOffset - (xPositions.get(2) / getWidth())) / (1 - (xPositions.get(2) / getWidth()));
        }

        canvas.save();
        // The left part ends 2 px inside the dot at x2 and the right part starts 2 px inside it,
        // so the dot drawn later covers both seams.
        canvas.clipRect(0, 0, Math.min(clipXMax, xPositions.get(2) - outNodeRadius + 2), getHeight());
        // Dimming applies only when it is enabled with a non-zero alpha; otherwise the curve is
        // fully opaque.
        float alpha = yesterdayDim && yesterdayDimAlpha != 0 ? yesterdayDimAlpha : 1.0f;
        // Placeholders, and a fade-in without a previous day, stroke this part dashed; a fade-in
        // with a previous day strokes it solid but still dimmed.
        if (!animation) {
            configureCurvePaint(getResources().getColor(R.color.trend_view_curve_color_normal), dashEffect, alpha);
        } else {
            if (hasPreviousDay) {
                setBezierCurveAlpha(getResources().getColor(R.color.trend_view_curve_color_normal), alpha);
            } else {
                configureCurvePaint(getResources().getColor(R.color.trend_view_curve_color_normal), dashEffect, alpha);
            }
        }
        drawPath(canvas, bezierPath);
        canvas.restore();

        // Skipped until the reveal edge has passed the right side of the dot at x2.
        if (clipXMax >= xPositions.get(2) + outNodeRadius) {
            canvas.save();
            canvas.clipRect(xPositions.get(2) + outNodeRadius - 2, 0, clipXMax, getHeight());
            // Without animation, the dashed and dimmed paint set for the left part is kept, so
            // placeholder lines stay dashed all the way across.
            if (animation) {
                setBezierCurvePaint(getResources().getColor(R.color.trend_view_curve_color_normal));
            }
            drawPath(canvas, bezierPath);
            canvas.restore();
        }

        canvas.save();
        // Dots and labels beyond the reveal edge are clipped away, so they appear only as the
        // sweep reaches them.
        canvas.clipRect(0, 0, clipXMax, getHeight());
        drawKnotDots(canvas, knots);
        if (animation) {
            drawTemperatureLabels(canvas, knots, high);
        }
        canvas.restore();
    }

    /**
     * Pairs each x with the y at the same index; both lists must be non-null and of equal length,
     * otherwise the sizes are logged and IllegalArgumentException is thrown.
     */
    private KnotPoint[] buildKnots(List<Float> x, List<Float> y) {
        if (x == null || y == null) {
            throw new IllegalArgumentException("Points x or y is empty");
        }

        if (x.size() != y.size()) {
            Log.e(TAG, "X: " + x.toString() + " Y:" + y.toString());
            throw new IllegalArgumentException("Count of data must be equal: count of x is "
                    + x.size() + " and count of y is " + y.size());
        }

        int size = x.size();
        KnotPoint[] knots = new KnotPoint[size];
        for (int i = 0; i < size; i++) {
            knots[i] = new KnotPoint(x.get(i), y.get(i));
        }

        return knots;
    }

    /**
     * Returns a new list with one synthetic point added at each end, so the spline has a neighbour
     * beyond the first and last real day; null or empty input returns null. Each added point
     * equals its neighbour when the two end values match; otherwise it is one degree off the end
     * value, toward the adjacent inner value. For example, [10, 12, 15, 13] becomes [11, 10, 12,
     * 15, 13, 14]. Input needs at least two entries.
     */
    private List<Integer> padWithEndpoints(List<Integer> rawData) {
        List<Integer> result = null;
        if (rawData != null && rawData.size() != 0) {
            // A first entry equal to Integer.MAX_VALUE or Integer.MIN_VALUE is overwritten in the
            // caller's list with the second entry, so it never reaches findMax, findMin or the y
            // scale.
            if (rawData.get(0) == Integer.MAX_VALUE || rawData.get(0) == Integer.MIN_VALUE) {
                rawData.set(0, rawData.get(1));
            }
            result = new ArrayList<Integer>(rawData);
            int size = rawData.size();
            result.add(0, rawData.get(0).equals(rawData.get(1)) ?
                    rawData.get(0) : (rawData.get(1) > rawData.get(0) ? rawData.get(0) + 1 : rawData.get(0) -1));
            result.add(result.size(), rawData.get(size -1).equals(rawData.get(size - 2)) ?
                    rawData.get(size - 1) :(rawData.get(size - 2) > rawData.get(size - 1) ?
                    rawData.get(size - 1) + 1 : rawData.get(size - 1) - 1));
        }
        return result;
    }

    /**
     * Update temperature data.
     * @param highDataList daily high temperatures
     * @param lowDataList daily low temperatures
     */
    public void setTemperatures(List<Integer> highDataList, List<Integer> lowDataList, boolean hasPreviousDay) {
        // Null lists or lists of different lengths throw IllegalArgumentException; fewer than two
        // days is logged and ignored, keeping any earlier data.
        if (highDataList == null || lowDataList == null ||
                (highDataList.size() != lowDataList.size())) {
            throw new IllegalArgumentException("Invalid weather temp data.");
        }
        if (highDataList.size() <= 1) {
            Log.w(TAG, "At least two days' data are need for showing trend.");
            return; // nothing to draw
        }

        this.hasPreviousDay = hasPreviousDay;
        highTemps = padWithEndpoints(highDataList);
        lowTemps = padWithEndpoints(lowDataList);
        // Curves are built now only if the view already has a size; otherwise onLayout builds
        // them.
        if (getHeight() > 0 && getWidth() > 0) {
            updateCurves();
        }
    }

    /**
     * Switching back to available rebuilds the curves, which also restores xPositions after the
     * placeholders overwrote them; either change is drawn on the next onDraw.
     */
    public void setWeatherInfoAvaiable(boolean availabled) {
        this.weatherInfoAvailable = availabled;
        if (availabled && getHeight() > 0 && getWidth() > 0) {
            updateCurves();
        }
    }

    public void setUnavailableSize(int size) {
        this.unavailableSize = size;
    }

    public void setYesterdayDim(boolean dimmed) {
        yesterdayDim = dimmed;
    }

    public void setYesterdayDimAlpha(float alpha) {
        yesterdayDimAlpha = alpha;
    }

    /**
     * Does nothing without data, and lays out the curves first if no x positions exist yet. It
     * then switches onDraw to the fading-in branch and runs curveOffset from 0 to 1.
     */
    public void startFadeIn() {
        if (highTemps == null || highTemps.size() <= 0 ||
            lowTemps  == null || lowTemps.size()  <= 0) {
            return;
        }
        if (fadeInAnimator == null) {
            return;
        }

        if (xPositions == null || xPositions.size() <= 0) {
            updateCurves();
        }

        animationType = TrendViewShowAnimationType.ANIMATION_FADING_IN;
        fadeInAnimator.start();
    }

    public void cancelAnimation() {
        if (transitionAnimator != null && transitionAnimator.isRunning()) {
            transitionAnimator.cancel();
        }
        if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
            fadeInAnimator.cancel();
        }
    }

    /**
     * True if either animator is running.
     */
    public boolean isAnimating() {
        boolean animating = false;
        if (transitionAnimator != null) {
            animating |= transitionAnimator.isRunning();
        }
        if (fadeInAnimator != null) {
            animating |= fadeInAnimator.isRunning();
        }
        return animating;
    }

    private void setTransScale(float scale) {
        highPath = buildInterpolatedPath(resetHighKnots, highKnots, scale);
        lowPath = buildInterpolatedPath(resetLowKnots, lowKnots, scale);

        transitionHighKnots = interpolateKnots(resetHighKnots, highKnots, scale);
        transitionLowKnots = interpolateKnots(resetLowKnots, lowKnots, scale);

        postInvalidate();
    }

    private KnotPoint[] interpolateKnots(KnotPoint[] beforeKnots, KnotPoint[] afterKnots, float progress) {
        KnotPoint[] middleKnots = new KnotPoint[beforeKnots.length];
        for (int i = 0; i < beforeKnots.length; i++) {
            middleKnots[i] = new KnotPoint(beforeKnots[i].x, beforeKnots[i].y + (afterKnots[i].y - beforeKnots[i].y) * progress);
        }
        return middleKnots;
    }

    private Path buildInterpolatedPath(KnotPoint[] beforeKnots, KnotPoint[] afterKnots, float progress) {
        Path pathMid = null;
        if (beforeKnots != null && afterKnots != null) {
            KnotPoint[] middleKnots = interpolateKnots(beforeKnots, afterKnots, progress);
            pathMid = new Path();
            buildBezierPath(middleKnots, pathMid);
        }
        return pathMid;
    }

    private void updateCurves() {
        // Analyze temperatures min and max
        if (!weatherInfoAvailable) {
            return;
        }

        if (highTemps == null || lowTemps == null) {
            return;
        }
        layoutXPositions(highTemps.size());
        int lowestTemp = findMin(lowTemps);
        int highestTemp = findMax(highTemps);
        List<Float> highDatas = mapTemperaturesToY(lowestTemp, highestTemp, highTemps);
        List<Float> lowDatas = mapTemperaturesToY(lowestTemp, highestTemp, lowTemps);
        highKnots = buildKnots(xPositions, highDatas);
        lowKnots = buildKnots(xPositions, lowDatas);

        buildBezierPath(highKnots, highPath);
        buildBezierPath(lowKnots, lowPath);
    }

    /**
     * Rebuilds the given path in place from the knots; at least two knots are needed, and each
     * control point array holds one entry per segment.
     */
    private void buildBezierPath(KnotPoint[] knots, Path bezierPath) {
        if (bezierPath == null) {
            throw new IllegalArgumentException("Path is null");
        }
        if (knots == null || knots.length < 2) {
            throw new IllegalArgumentException("At least two knot points required");
        }
        KnotPoint[] firstControlPoints  = new KnotPoint[knots.length - 1];
        KnotPoint[] secondControlPoints = new KnotPoint[knots.length - 1];
        computeControlPoints(knots, firstControlPoints, secondControlPoints);
        appendCubicSegments(bezierPath, knots, firstControlPoints, secondControlPoints);
    }

    /**
     * The update listener, not a target property, forwards each animated value to setCurveOffset,
     * running linearly from 0 to 1 over 1500 ms.
     */
    private void initAnimators() {
        if (fadeInAnimator == null) {
            fadeInAnimator = new ObjectAnimator();
            fadeInAnimator.setFloatValues(0f, 1f);
            fadeInAnimator.setDuration(1500);
            fadeInAnimator.setInterpolator(new LinearInterpolator());
            fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setCurveOffset((float) (animation.getAnimatedValue()));
                }
            });
        }
    }

    private void drawPath(Canvas canvas, Path path) {
        canvas.drawPath(path, curvePaint);
    }

    /**
     * Sets the curve offset percent
     * @param offset in range [0.0f~1.0f]
     */
    public void setCurveOffset(float offset) {
        // Uses invalidate, so this must be called on the UI thread.
        curveOffset = offset;
        invalidate();
    }

    /**
     * Labels only the real days, indices 1 to length - 2, taking the text from the padded
     * temperature lists at the same index.
     */
    private void drawTemperatureLabels(Canvas canvas, KnotPoint[] knots, boolean high) {
        if (knots == null) {
            Log.w(TAG, "No temp dot to draw.");
            return;
        }

        float margin = getResources().getDimension(R.dimen.weather_trend_temp_margin);
        for (int i = 1; i < knots.length -1; i++) {
            float x = knots[i].x;
            float y;
            if (high) {
                // High labels put their baseline one margin above the dot.
                y = knots[i].y - margin;
            } else {
                // Low labels add a full text height, so the whole text sits below the dot.
                y = knots[i].y + margin + getTextHeight(labelPaint);
            }
            String label = (high ? highTemps.get(i) : lowTemps.get(i)) + "˚";
            // Without a previous day, the first day shows "--" instead of a value.
            if (i == 1 && !hasPreviousDay) {
                label = "--";
            }
            if (i == 1) {
                // setColor restores the color's own alpha, so the dim factor is applied fresh to
                // the first day and never builds up across draws or leaks into later labels.
                labelPaint.setColor(getResources().getColor(R.color.trend_view_temp_text_color_normal));
                if (yesterdayDim && yesterdayDimAlpha != 0) {
                    labelPaint.setAlpha((int) (labelPaint.getAlpha() * yesterdayDimAlpha));
                }
            } else {
                labelPaint.setColor(getResources().getColor(R.color.trend_view_temp_text_color_normal));
            }
            canvas.drawText(label, x, y, labelPaint);
        }
    }

    private void drawKnotDots(Canvas canvas, KnotPoint[] knots) {
        if (knots == null) {
            Log.w(TAG, "No temp dot to draw.");
            return;
        }

        // Dots are filled circles of the outer node radius at each real day; the edge knots get
        // none.
        float outNodeRadius = mContext.getResources().getDimension(R.dimen.weather_trend_outer_node_radius);
        pointPaint.setStyle(Paint.Style.FILL);

        for (int i = 1; i < knots.length -1; i++) {
            canvas.drawCircle(knots[i].x, knots[i].y,  outNodeRadius, pointPaint);
        }
    }

    private void initPaints() {
        Typeface font = Typeface.create("helve-neue-regular", Typeface.NORMAL);
        curvePaint = new Paint();
        resetCurvePaint();

        labelPaint = new Paint();
        labelPaint.setTypeface(font);
        labelPaint.setAntiAlias(true);
        // Centered alignment makes each label's x the knot's x.
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(mContext.getResources().getDimension(R.dimen.weather_trend_text_size));

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(mContext.getResources().getColor(R.color.trend_view_point_color));
    }

    private void appendCubicSegments(Path path, KnotPoint[] knots, KnotPoint[] firstControlPoints, KnotPoint[] secondControlPoints) {
        if (knots == null || firstControlPoints == null || secondControlPoints == null) {
            throw new IllegalArgumentException("Build path failed: Points are NULL");
        }
        if (firstControlPoints.length != secondControlPoints.length) {
            throw new IllegalArgumentException("Build path failed: Count of first-control point and second-control point must equal");
        }

        Path newCurve = path;
        if (newCurve == null) {
            newCurve = new Path();
        }
        // The path is cleared first, so rebuilding into the same Path object replaces the old
        // curve rather than appending to it.
        newCurve.reset();
        newCurve.moveTo(knots[0].x, knots[0].y);

        // Segment i runs from knot i to knot i+1, shaped by first control i and second control i.
        for (int i = 0 ; i < firstControlPoints.length; i++) {
            newCurve.cubicTo(firstControlPoints[i].x, firstControlPoints[i].y, secondControlPoints[i].x,
                    secondControlPoints[i].y, knots[i + 1].x, knots[i + 1].y);
        }
    }

    /**
     * Finds control points that make the curve through all knots smooth, with matching slope and
     * curvature at each inner knot. The first control points come from a tridiagonal system solved
     * separately for x and y. Each second control point mirrors the next first control point
     * across their shared knot, and the last one is the midpoint of the end knot and the last
     * first control point.
     */
    private void computeControlPoints(KnotPoint[] knots, KnotPoint[] firstControlPtsResult, KnotPoint[] secondControlPtsResult) {
        if (knots == null) {
            throw new IllegalArgumentException("Knots are NULL");
        }

        int n = knots.length - 1;
        if (n < 1) {
            throw new IllegalArgumentException("At least two knot points required");
        }

        if (n == 1) {
            // Calculate the control points when there is only one segment
            firstControlPtsResult[0] = new KnotPoint((2 * knots[0].x + knots[1].x) / 3.0f, (2 * knots[0].y + knots[1].y) / 3.0f);
            // One segment gives a straight line split into thirds: knots (0,0) and (3,6) yield
            // controls (1,2) and (2,4).
            secondControlPtsResult[0] = new KnotPoint(2 * firstControlPtsResult[0].x - knots[0].x , 2 * firstControlPtsResult[0].y - knots[0].y);
            return;
        }

        // Calculate the first Bézier control points
        float[] rhs = new float[n];
        for (int i = 1; i < n - 1; ++i) {
            rhs[i] = 4 * knots[i].x + 2 * knots[i + 1].x;
        }
        // Boundary rows differ from the inner 4*K[i] + 2*K[i+1] rows; the same rhs array is
        // refilled for y below.
        rhs[0] = knots[0].x + 2 * knots[1].x;
        rhs[n - 1] = (8 * knots[n - 1].x + knots[n].x) / 2;
        // For knots at x 0, 1 and 2 (n = 2), rhs is [2, 5] and the solve gives first controls at
        // 1/3 and 4/3.
        float[] xFirstCtrlPts = solveTridiagonal(rhs);

        for (int i = 1; i < n - 1; ++i) {
            rhs[i] = 4 * knots[i].y + 2 * knots[i + 1].y;
        }
        rhs[0] = knots[0].y + 2 * knots[1].y;
        rhs[n - 1] = (8 * knots[n - 1].y + knots[n].y) / 2;
        float[] yFirstCtrlPts = solveTridiagonal(rhs);

        for (int i = 0; i < n; ++i) {
            float x = xFirstCtrlPts[i];
            float y = yFirstCtrlPts[i];
            firstControlPtsResult[i] = new KnotPoint(x, y);

            if (i < n - 1) {
                // Mirroring keeps knot i+1 midway between this second control and the next first
                // control, so the tangent is continuous there; in the example, 2*1 - 4/3 = 2/3.
                float x2 = 2 * knots[i + 1].x - xFirstCtrlPts[i + 1];
                float y2 = 2 * knots[i + 1].y - yFirstCtrlPts[i + 1];
                secondControlPtsResult[i] = new KnotPoint(x2, y2);
            } else {
                // In the example, (2 + 4/3) / 2 = 5/3, so equally spaced knots get controls at the
                // thirds.
                float x2 = (knots[n].x + xFirstCtrlPts[n - 1]) / 2;
                float y2 = (knots[n].y + yFirstCtrlPts[n - 1]) / 2;
                secondControlPtsResult[i] = new KnotPoint(x2, y2);
            }
        }
    }

    /**
     * Solves the tridiagonal system with diagonal 2, then 4, ending in 3.5, and 1 on both
     * off-diagonals, by forward elimination and then back substitution. rhs needs at least one
     * entry, and n = 1 just returns rhs[0] / 2.
     */
    private float[] solveTridiagonal(float[] rhs) {
        int n = rhs.length;
        float[] x = new float[n];
        float[] tmp = new float[n];

        float b = 2.0f;
        x[0] = rhs[0] / b;
        for (int i = 1; i < n; i++) {
            // Decomposition, forward substitution
            tmp[i] = 1.0f / b;
            // Each pivot is the row's diagonal minus 1 over the previous pivot; rhs [2, 5] gives
            // x0 = 1, pivot 3.5 - 0.5 = 3 and x1 = 4/3.
            b = (i < n - 1 ? 4.0f : 3.5f) - tmp[i];
            x[i] = (rhs[i] - x[i - 1]) / b;
        }
        for (int i = 1; i < n; i++) {
            // In that example, back substitution gives x0 = 1 - 0.5 * 4/3 = 1/3.
            x[n - i - 1] -= tmp[n - i] * x[n - i];
        }

        return x;
    }

    private float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this is the full line height.
        return fm.descent - fm.ascent;
    }

    /**
     * Both curves use the low list's minimum and the high list's maximum, so they share one scale.
     * The top and bottom each keep a text height plus margin free for labels. With height 300,
     * text 30, margin 10, min 10 and max 32, the ratio is 220 / 22 = 10, so 32 maps to y 40 and 10
     * maps to y 260.
     */
    private List<Float> mapTemperaturesToY(int min, int max, List<Integer> temps) {
        List<Float> results = new ArrayList<Float>();
        float height = getHeight();
        float textHeight = getTextHeight(labelPaint);
        float tempsMargin = mContext.getResources().getDimension(R.dimen.weather_trend_temp_margin);

        // Math.max avoids a zero range when all temperatures are equal; every point then sits on
        // the top line.
        float verticalRatio = (height - 2 * textHeight - 2 * tempsMargin) / Math.max(max - min, 1);
        for (Integer temp : temps) {
            float y = (max - temp) * verticalRatio + textHeight + tempsMargin;
            results.add(y);
        }
        return results;
    }

    /**
     * Lays out size x positions: 0 and width for the two edge points, the first real day one
     * radius past firstToLeft, the last one radius before width - lastToRight, and equal steps
     * between. With width 1000, both insets 40, radius 10 and size 7, the step is 900 / 4 = 225,
     * giving 0, 50, 275, 500, 725, 950, 1000.
     */
    private void layoutXPositions(int size) {
        // Below two, this returns and leaves the previous positions untouched.
        if (size <= 1) {
            Log.w(TAG, "At least two days' data are need for showing trend.");
            return; // nothing to calculate
        }
        int daySize = size - 2;
        float width = getWidth();

        float firstToLeft = mContext.getResources().getDimension(R.dimen.weather_trend_view_first_to_left);
        float lastToRight = mContext.getResources().getDimension(R.dimen.weather_trend_view_last_to_right);
        float outNodeRadius = mContext.getResources().getDimension(R.dimen.weather_trend_outer_node_radius);

        if (xPositions == null) {
            xPositions = new ArrayList<Float>();
        } else {
            xPositions.clear();
        }

        // Padding point at the left edge.
        float hMargin = (width - firstToLeft - lastToRight - 2 * outNodeRadius) / (daySize - 1);
        xPositions.add(0.0f);
        xPositions.add(firstToLeft + outNodeRadius);
        for (int i = 2; i < daySize; i++) {
            xPositions.add(xPositions.get(i - 1) + hMargin);
        }
        xPositions.add(width - lastToRight - outNodeRadius);
        // Padding point at the right edge.
        xPositions.add(width);

    }

    /**
     * A null or empty list returns Integer.MAX_VALUE; findMin mirrors this with Integer.MIN_VALUE.
     */
    private int findMax(List<Integer> list) {
        if (list == null || list.size() == 0) {
            return Integer.MAX_VALUE;
        }
        int max = list.get(0);
        for (Integer integer : list) {
            max = integer > max ? integer : max;
        }
        return max;
    }

    private int findMin(List<Integer> list) {
        if (list == null || list.size() == 0) {
            return Integer.MIN_VALUE;
        }
        int min = list.get(0);
        for (Integer integer : list) {
            min = integer < min ? integer : min;
        }
        return min;
    }

    private void setBezierCurvePaint(@ColorInt int color) {
        configureCurvePaint(color, null, 1.0f);
    }

    private void setBezierCurveAlpha(@ColorInt int color, @FloatRange(from = 0.0f, to = 1.0f) float alpha) {
        configureCurvePaint(color, null, alpha);
    }

    /**
     * Starts from a reset paint, so no earlier path effect or alpha survives; alpha scales the
     * color's own alpha, so an opaque color with 0.6 gives 153.
     */
    private void configureCurvePaint(@ColorInt int color, PathEffect pathEffect, @FloatRange(from = 0.0f, to = 1.0f) float alpha) {
        resetCurvePaint();
        curvePaint.setColor(color);
        curvePaint.setPathEffect(pathEffect);
        if (alpha != 1.0f) {
            curvePaint.setAlpha((int) (curvePaint.getAlpha() * alpha));
        }
    }

    /**
     * Paint.reset clears everything, so antialiasing, stroke style and width are set again each
     * time.
     */
    private void resetCurvePaint() {
        curvePaint.reset();
        curvePaint.setAntiAlias(true);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(mContext.getResources().getDimension(R.dimen.weather_trend_curve_width));
    }

    /**
     * Mutable point used both for data knots and for Bézier control points.
     */
    class KnotPoint {
        public float x;
        public float y;

        public KnotPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return "[x:" + x + ", y:" + y + "]";
        }
    }


}
