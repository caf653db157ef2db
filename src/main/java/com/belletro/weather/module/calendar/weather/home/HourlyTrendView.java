/*
 * Draws a smoothed temperature trend line, with a shadow copy drawn a fixed distance below it, and
 * answers hit and icon-placement queries against the same points. setTrendData pads the list with
 * one extra value at each end. updateCurve then maps the padded values to evenly spaced x
 * positions and to y positions scaled between the minimum and maximum. Cubic Bezier paths are
 * built through those points, and onDraw strokes them in the style chosen by animationType.
 * startAnimation drives curveOffset from 0 to 1 so the line is revealed from left to right. When
 * weather info is marked unavailable, a dashed flat line replaces the curve.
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
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

public class HourlyTrendView extends View {
    private static final String TAG = HourlyTrendView.class.getSimpleName();
    /**
     * Padded copy of the caller's values: index 0 and the last index are the extra end values, so
     * index k here is index k-1 in the caller's list.
     */
    private List<Integer> temperatures;
    /**
     * One x per padded value: index 0 is at x 0 and the last index is at the full width, with the
     * values between them evenly spaced. drawFlatLine rebuilds this list with its own count.
     */
    private List<Float> xPositions;
    private PathEffect dashEffect;

    private Context mContext;
    /**
     * Knots of the visible curve, in the same index order as temperatures and xPositions;
     * findNearestPoint and getIconPositions read these.
     */
    private Point[] curvePoints;
    private Paint mShadowPaint;
    private Point[] shadowPoints;
    /**
     * Start shape for setTransScale; each interpolated point keeps this array's x and moves its y
     * toward curvePoints.
     */
    private Point[] fromPoints;
    private Path curvePath;
    private Point[] interpolatedPoints;
    private Path shadowPath;
    private Paint curvePaint;
    private ObjectAnimator transitionAnimator;
    private ObjectAnimator showAnimator;
    /**
     * Reveal fraction from 0 to 1 used by drawCurveSegment to compute how much width to show; the
     * show animator writes it on each frame.
     */
    private float curveOffset;
    /**
     * With this default none of the branches in onDraw match, so no curve is drawn until the type
     * is changed, for example by startAnimation.
     */
    private HourlyTrendViewShowAnimationType animationType = HourlyTrendViewShowAnimationType.ANIMATION_DRAW_NOTHING;

    private boolean solidCurve = false;
    private boolean lastHourDimmed = false;
    /**
     * Factor applied to the paint's alpha for the first segment while lastHourDimmed is set; a
     * value of 0 disables the dimming instead of hiding the segment.
     */
    private float lastHourDimAlpha = 0.6f;

    private boolean weatherInfoAvailable = true;
    /**
     * drawFlatLine lays out this many points plus two, so the default of 5 gives 7 x positions.
     */
    private int unavailableSize = 5;

    /**
     * NONE and RESET draw the whole curve and shadow, split around the first supplied point;
     * FADING_IN reveals them using curveOffset; TRANSITION draws the curve without its shadow;
     * DRAW_NOTHING draws no curve.
     */
    public enum HourlyTrendViewShowAnimationType {
        ANIMATION_DRAW_NOTHING,
        ANIMATION_NONE,
        ANIMATION_FADING_IN,
        ANIMATION_RESET,
        ANIMATION_TRANSITION
    }

    public static class Point {
        public float x;
        public float y;

        public Point() {
        }

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return "[x:" + x + ", y:" + y + "]";
        }
    }

    /**
     * Result of findNearestPoint: the position on the line, an index into the caller's list, and
     * the temperature at that position.
     */
    public static class HitResult {
        public Point point;
        public int segmentIndex;
        public int temperature;

        public HitResult(Point point, int segmentIndex, int temperature) {
            this.point = point;
            this.segmentIndex = segmentIndex;
            this.temperature = temperature;
        }
    }

    public HourlyTrendView(Context context) {
        this(context, null);
    }

    public HourlyTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPaints();

        curvePath = new Path();
        shadowPath = new Path();
        // Dashes of 10 pixels separated by gaps of 5 pixels, starting 1 pixel into the pattern;
        // drawCurveSegment applies it to the first segment.
        dashEffect = new DashPathEffect(new float[]{10,5}, 1);
        initAnimator();
    }

    /**
     * Key points depend on the view's width and height, so they are recomputed on every layout
     * pass; setTrendData only recomputes them when a size is already known.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //Calculate key points when view's size is determined.
        updateCurve();
    }

    /**
     * When set, onDraw clips to the area between the start and end padding, so curve parts that
     * run to x 0 and the full width are hidden.
     */
    private boolean mClipToPadding = true;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data the x positions may not exist, and drawPathSplit and drawCurveSegment both
        // index into them, so nothing is drawn.
        if (temperatures == null || temperatures.size() == 0) {
            return;
        }

        int clipKey = 0;
        // The clip is saved under its own count and restored with restoreToCount, so the nested
        // save/restore pairs in the draw helpers cannot leave it applied.
        if (mClipToPadding) {
            clipKey = canvas.save();
            canvas.clipRect(getPaddingStart(),
                    0,
                    getWidth() - getPaddingEnd(),
                    getHeight());
        }
        // The curve branches use the paths built by updateCurve. The unavailable branch ignores
        // them and draws its own line, so it can show even if updateCurve returned early.
        if (weatherInfoAvailable) {
            if (animationType == HourlyTrendViewShowAnimationType.ANIMATION_NONE) {
                drawPathSplit(canvas, curvePaint, curvePath);
                drawPathSplit(canvas, mShadowPaint, shadowPath);
            } else if (animationType == HourlyTrendViewShowAnimationType.ANIMATION_FADING_IN) {
                drawCurveSegment(canvas, curvePaint, curvePath, getResources()
                        .getColor(R.color.trend_view_curve_color_normal), true);
                drawCurveSegment(canvas, mShadowPaint, shadowPath, getResources()
                        .getColor(R.color.hourly_trend_view_curve_color_shadow), true);
            } else if (animationType == HourlyTrendViewShowAnimationType.ANIMATION_RESET) {
                drawPathSplit(canvas, curvePaint, curvePath);
                drawPathSplit(canvas, mShadowPaint, shadowPath);
            } else if (animationType == HourlyTrendViewShowAnimationType.ANIMATION_TRANSITION) {
                // This state strokes only the curve, whose path setTransScale replaces on each
                // step; the shadow is not drawn.
                drawPathSplit(canvas, curvePaint, curvePath);
            }
        } else {
            drawFlatLine(canvas);
        }
        if (mClipToPadding) {
            canvas.restoreToCount(clipKey);
        }
    }

    /**
     * Draws a dashed horizontal line at one fifth of the height, plus a shadow copy lowered by the
     * shadow margin. The line spans x positions computed for unavailableSize + 2 points. The
     * drawing goes through drawCurveSegment with fading off, so how far it reaches still depends
     * on curveOffset.
     */
    private void drawFlatLine(Canvas canvas) {

        int level = 2;
        float y = getHeight() / 5.0f;
        // This overwrites the shared xPositions. updateCurve must run again, for example through
        // setWeatherInfoAvaiable(true) or the next layout, before the curve positions are valid
        // again.
        initXPositions(level + unavailableSize);

        int n = xPositions.size();

        Path linePath = new Path();
        Path linePathShadow = new Path();
        for (int i = 0; i < n; i++) {
            if (i == 0) {
                linePath.moveTo(xPositions.get(i), y);
                linePathShadow.moveTo(xPositions.get(i), y+ WeatherTimeUtils.getDimension(R.dimen.weather_hourly_detail_shadow_margin_top));
            } else {
                linePath.lineTo(xPositions.get(i), y);
                linePathShadow.lineTo(xPositions.get(i), y+ WeatherTimeUtils.getDimension(R.dimen.weather_hourly_detail_shadow_margin_top));
            }
        }

        drawCurveSegment(canvas, curvePaint, linePath, getResources().getColor(R.color.trend_view_curve_color_normal), false);
        drawCurveSegment(canvas, mShadowPaint, linePathShadow, getResources().getColor(R.color.hourly_trend_view_curve_color_shadow), false);
    }

    /**
     * Strokes the same path twice through two clip rectangles that meet at xPositions[1], the
     * first supplied value. The left and right insets widen the gap between the two halves.
     */
    private void drawPathSplit(Canvas canvas, Paint paint, Path path) {
        {
            canvas.save();
            canvas.clipRect(mLeftPadding, 0, xPositions.get(1) - mRightPadding, getHeight());
            drawPath(canvas, paint, path);
            canvas.restore();
        }
        {
            canvas.save();
            canvas.clipRect(xPositions.get(1) + mRightPadding, 0, getWidth(), getHeight());
            drawPath(canvas, paint, path);
            canvas.restore();
        }
    }

    /**
     * Reveals the path from the left in two parts: up to about xPositions[2] in the first-segment
     * style, then the rest up to the reveal width. When fading in, the rest is drawn solid. The
     * colour, path effect and alpha set here stay on the paint after the call, and drawPathSplit
     * later strokes with that state.
     */
    private void drawCurveSegment(Canvas canvas, Paint paint, Path path, int normalColor, boolean isFadingIn) {
        if(solidCurve){
            //TODO:draw normal curve only
        }
        float end = getWidth();

        // The reveal spans the width plus xPositions[2] so it reaches the right edge before
        // curveOffset hits 1. For example, width 1000, xPositions[2] 200 and offset 0.5 give
        // min(1200 * 0.5, 1000) = 600; the full width is reached at an offset of about 0.833.
        float clipWidth = Math.min((end + xPositions.get(2)) * curveOffset, getWidth());

        // Draw first day
        canvas.save();
        // The two-pixel extension here and the two-pixel pull-back in the second clip make the two
        // parts overlap by 4 pixels at xPositions[2] when the insets are zero.
        canvas.clipRect(mLeftPadding, 0, Math.min(clipWidth, xPositions.get(2) - mRightPadding + 2), getHeight());
        if (!isFadingIn) {
            //设置成已经结束
            paint.setColor(normalColor);
            paint.setPathEffect(dashEffect);
        } else {
            if(solidCurve){
                paint.setColor(normalColor);
            } else {
                paint.setColor(normalColor);
                paint.setPathEffect(dashEffect);
                
            }
            // setColor just above reset the alpha to the colour's own value, so the dimming is
            // applied once per draw rather than adding up across frames.
            if(lastHourDimmed && lastHourDimAlpha != 0){
                paint.setAlpha((int)(paint.getAlpha() * lastHourDimAlpha));
            }
        }

        drawPath(canvas, paint, path);
        canvas.restore();

        // Draw second day
        if (clipWidth >= xPositions.get(2) + mRightPadding) {
            // The second part is drawn only once the reveal has passed the first segment's
            // boundary.
            canvas.save();
            canvas.clipRect(xPositions.get(2) + mRightPadding - 2, 0, clipWidth, getHeight());
            if (isFadingIn) {
                paint.setColor(normalColor);
                // Clearing the effect makes every segment after the first solid while fading in;
                // otherwise the dash stays on the paint.
                paint.setPathEffect(null);
            }
            drawPath(canvas, paint, path);
            canvas.restore();
        }

        // Resume
        canvas.save();
        canvas.clipRect(mLeftPadding, 0, clipWidth, getHeight());
        canvas.restore();
    }

    /**
     * Pairs x[i] with y[i] into new Point objects. Null or unequal lists throw, and the mismatch
     * is logged before the throw.
     */
    private Point[] toPoints(List<Float> x, List<Float> y) {
        if (x == null || y == null) {
            throw new IllegalArgumentException("Points x or y is empty");
        }
        if (x.size() != y.size()) {
            Log.e(TAG, "X: " + x.toString() + " Y:" + y.toString());
            throw new IllegalArgumentException("Count of data must be equal: count of x is " + x.size() + " and count of y is " + y.size());
        }

        Point[] points = new Point[x.size()];
        for (int i = 0; i < x.size(); i++) {
            points[i] = new Point(x.get(i), y.get(i));
        }

        return points;
    }

    /**
     * Returns the same points moved down by the shadow margin, so the shadow runs parallel to the
     * curve.
     */
    private Point[] buildShadowPoints(List<Float> x, List<Float> y) {
        if (y == null) {
            throw new IllegalArgumentException("Points y is empty");
        }

        List<Float> shadowY = new ArrayList<>();
        for (int i = 0; i < y.size(); i++) {
            shadowY.add(y.get(i) + WeatherTimeUtils.getDimension(R.dimen.weather_hourly_detail_shadow_margin_top));
        }
        return toPoints(x, shadowY);
    }

    /**
     * Set temperature data
     *
     * @param temperatures The data source of trend
     */
    public void setTrendData(List<Integer> temperatures, boolean solidCurve) {
        if (temperatures == null) {
            throw new IllegalArgumentException("Invalid weather temp data.");
        }
        // A single value can't form a trend: the call is ignored, and any earlier data and paths
        // stay in place.
        if (temperatures.size() <= 1) {
            Log.w(TAG, "At least two days' data are need for showing trend.");
            return;
        }

        this.solidCurve = solidCurve;
        // padTemperatures may replace the first element of the caller's list in place when it
        // holds a sentinel value.
        this.temperatures = padTemperatures(temperatures);

        if (getHeight() > 0 && getWidth() > 0) {
            //Re-calculating the key points if view's size has been determined.
            updateCurve();
        }
    }
    
    /**
     * Turning info back on rebuilds the curve positions, which drawFlatLine may have overwritten.
     * Turning it off needs no rebuild, because onDraw then uses only the flat line.
     */
    public void setWeatherInfoAvaiable(boolean weatherInfoAvailable){
        this.weatherInfoAvailable = weatherInfoAvailable;
        if (weatherInfoAvailable && getHeight() > 0 && getWidth() > 0) {
            updateCurve();
        }
    }

    public void setUnavailableSize(int unavailableSize){
        this.unavailableSize = unavailableSize;
    }
    
    public void setLastHourDim(boolean dim){
        this.lastHourDimmed = dim;
    }
    
    public void setLastHourDimAlpha(float alpha){
        this.lastHourDimAlpha = alpha;
    }
    
    /**
     * Starts the left-to-right reveal. Calls without data are ignored. Positions are computed
     * first if layout has not produced them yet.
     */
    public void startAnimation() {
        if (temperatures == null || temperatures.size() <= 0 || showAnimator == null) {
            return;
        }

        if (xPositions == null || xPositions.size() <= 0) {
            updateCurve();
        }
        animationType = HourlyTrendViewShowAnimationType.ANIMATION_FADING_IN;
        showAnimator.start();
    }

    /**
     * Stops whichever animators are running. Cancelling keeps the last curveOffset delivered, so a
     * cancelled reveal stays partly drawn.
     */
    public void cancelAnimation() {
        if (transitionAnimator != null && transitionAnimator.isRunning()) {
            transitionAnimator.cancel();
        }
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
    }

    /**
     * True while either the transition or the show animator is running.
     */
    public boolean isAnimating() {
        boolean result = false;
        if (transitionAnimator != null) {
            result |= transitionAnimator.isRunning();
        }
        if (showAnimator != null) {
            result |= showAnimator.isRunning();
        }
        return result;
    }

    /**
     * pad temperatures at begin and end points
     */
    private List<Integer> padTemperatures(List<Integer> temperatures){
        // Adds one value before the first and one after the last. Each added value is one degree
        // from the end value, on the side of its inner neighbour, or equal to it when the two
        // match. For example, [20, 22, 21] becomes [21, 20, 22, 21, 22]. Because each added value
        // lies between the end value and its neighbour, the padding never widens the min/max
        // range.
        List<Integer> ret = null;
        if(temperatures == null || temperatures.size() == 0){
            return null;
        }
        
        //if start temp is error, use second temp as default
        if(temperatures.get(0) == Integer.MAX_VALUE || temperatures.get(0) == Integer.MIN_VALUE){
            // Only index 0 is checked for the Integer extremes. It is overwritten in the caller's
            // list, and at least two elements are required because get(1) is read.
            temperatures.set(0, temperatures.get(1));
        }

        ret = new ArrayList<>(temperatures);
        int count = temperatures.size();
        //Start point
        ret.add(0, temperatures.get(0).equals(temperatures.get(1))
                ? temperatures.get(0)
                : (temperatures.get(1)>temperatures.get(0)?(temperatures.get(0)+1):(temperatures.get(0)-1)));

        //end point
        ret.add(ret.size(), 
                temperatures.get(count-1).equals(temperatures.get(count-2)) 
                ? temperatures.get(count-1) 
                : (temperatures.get(count-2)>temperatures.get(count-1)?(temperatures.get(count-1)+1):(temperatures.get(count-1)-1)));
        return ret;
    }

    /**
     * Moves the curve between fromPoints and curvePoints: at 0 it has the from shape, at 1 the
     * target. postInvalidate lets the redraw be requested from a thread other than the UI thread.
     */
    private void setTransScale(float transScale) {
        this.curvePath = buildInterpolatedPath(fromPoints, curvePoints, transScale);
        this.interpolatedPoints = interpolatePoints(fromPoints, curvePoints, transScale);
        postInvalidate();
    }

    /**
     * Keeps each from point's x and blends only y. For example, a from y of 100, a target y of 60
     * and a scale of 0.25 give 100 + (60 - 100) * 0.25 = 90. curvePoints must be at least as long
     * as fromPoints.
     */
    private Point[] interpolatePoints(Point[] fromPoints, Point[] curvePoints, float transScale) {
        Point[] points = new Point[fromPoints.length];

        for (int i = 0; i < fromPoints.length; i++) {
            float hOffset = fromPoints[i].x;
            float vOffset = fromPoints[i].y + (curvePoints[i].y - fromPoints[i].y) * transScale;
            points[i] = new Point(hOffset, vOffset);
        }
        return points;
    }

    /**
     * Returns null when either shape is missing; otherwise it builds a fresh smoothed path through
     * the blended points.
     */
    private Path buildInterpolatedPath(Point[] fromPoints, Point[] curvePoints, float transScale) {
        if (fromPoints == null || curvePoints == null) {
            return null;
        }
        Point[] points = interpolatePoints(fromPoints, curvePoints, transScale);

        Path path = new Path();
        buildCurvePath(points, path);
        return path;
    }

    /**
     * Recomputes the curve and shadow from the current size and data. Skipped while info is
     * unavailable or no data is set.
     */
    private void updateCurve() {
        if(!weatherInfoAvailable || temperatures == null){
            return;
        }
        
        // The x positions must be filled before toPoints pairs them with the y positions; both
        // lists have one entry per padded value.
        initXPositions(temperatures.size());
        List<Float> yPositions = temperaturesToY(findMin(temperatures), findMax(temperatures), temperatures);
        this.curvePoints = toPoints(xPositions, yPositions);
        this.shadowPoints = buildShadowPoints(xPositions, yPositions);
        // buildCurvePath fills the given Path in place and returns it, so curvePath and shadowPath
        // keep their identity.
        buildCurvePath(curvePoints, curvePath);
        this.shadowPath = buildCurvePath(shadowPoints, shadowPath);
    }

    /**
     * Fills the given Path with a smooth cubic spline through the points and returns it. At least
     * two points are required.
     */
    private Path buildCurvePath(Point[] points, Path path) {
        if (path == null) {
            throw new IllegalArgumentException("Path is null");
        }
        if (points == null || points.length < 2) {
            throw new IllegalArgumentException("At least two knot points required");
        }
        Point[] firstControlPoints = new Point[points.length - 1];//Control points.
        Point[] secondControlPoints = new Point[points.length - 1];
        //Calculate Bezier Control Points
        computeControlPoints(points, firstControlPoints, secondControlPoints);

        //Fill target cubic Path of points.
        fillCubicPath(path, points, firstControlPoints, secondControlPoints);

        return path;
    }

    private void drawPath(Canvas canvas, Paint paint, Path path) {
        canvas.drawPath(path, paint);
    }

    /**
     * The animator has no target property; its listener copies the animated value, which runs
     * linearly from 0 to 1 over 1.5 seconds, into curveOffset and redraws.
     */
    private void initAnimator() {
        if (showAnimator == null) {
            showAnimator = new ObjectAnimator();
            showAnimator.setFloatValues(0f, 1f);
            showAnimator.setDuration(DURATION_SHOW_ANIMATION);
            showAnimator.setInterpolator(new LinearInterpolator());
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    curveOffset = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
    }

    /**
     * Lets callers set the reveal fraction directly; it affects drawing only in the FADING_IN and
     * unavailable states, which read curveOffset.
     */
    public void setCurveOffset(float curveOffset) {
        this.curveOffset = curveOffset;
        invalidate();
    }

    private static final long DURATION_SHOW_ANIMATION = 1500L;

    /**
     * Both paints stroke with anti-aliasing and the same width, differing only in colour;
     * drawCurveSegment later changes their colour, effect and alpha.
     */
    private void initPaints() {
        curvePaint = new Paint();
        curvePaint.setAntiAlias(true); // This option helps the Paint to avoid aliasing
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(mContext.getResources().getDimension(R.dimen.weather_trend_curve_width));
        curvePaint.setColor(getResources().getColor(R.color.trend_view_curve_color_normal));

        mShadowPaint = new Paint();
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setStyle(Paint.Style.STROKE);
        mShadowPaint.setStrokeWidth(mContext.getResources().getDimension(R.dimen.weather_trend_curve_width));
        mShadowPaint.setColor(getResources().getColor(R.color.hourly_trend_view_curve_color_shadow));
    }

    /**
     * Adds one cubic segment per control pair, from points[i] to points[i + 1], so points needs at
     * least cpa.length + 1 entries.
     */
    private void fillCubicPath(Path path, Point[] points, Point[] cpa, Point[] cpb) {
        if (points == null || cpa == null || cpb == null) {
            throw new IllegalArgumentException("Build path failed: Points are NULL");
        }
        if (cpa.length != cpb.length) {
            throw new IllegalArgumentException("Build path failed: Count of first-control point and second-control point must equal");
        }
        final Path targetPath;
        if (path == null) {
            targetPath = new Path();
        } else {
            targetPath = path;
        }
        // Resetting drops the previous contour, so a reused Path holds only the newly computed
        // curve.
        targetPath.reset();
        targetPath.moveTo(points[0].x, points[0].y);

        for (int i = 0; i < cpa.length; ++i) {
            targetPath.cubicTo(
                    cpa[i].x, cpa[i].y,
                    cpb[i].x, cpb[i].y,
                    points[i + 1].x, points[i + 1].y);
        }
    }

    /**
     * Computes two control points per segment so that neighbouring segments share slope and
     * curvature at each interior knot. The spline's curvature is zero at the two ends. x and y are
     * solved separately with the same system.
     */
    private void computeControlPoints(Point[] knots, Point[] firstControlPoints, Point[] secondControlPoints) {
        if (knots == null) {
            throw new IllegalArgumentException("Knots are NULL");
        }

        final int n = knots.length - 1;
        // With a single segment the two control points fall at one third and two thirds of the way
        // along, giving a straight line. For example, knots (0,0) and (30,60) give (10,20) and
        // (20,40).
        if (n < 1) {
            throw new IllegalArgumentException("At least two knot points required");
        } else if (n == 1) {
            //Special cases for count of point is 2.
            firstControlPoints[0] = new Point(
                    (2 * knots[0].x + knots[1].x) / 3,
                    (2 * knots[0].y + knots[1].y) / 3);
            secondControlPoints[0] = new Point(
                    2 * firstControlPoints[0].x - knots[0].x,
                    2 * firstControlPoints[0].y - knots[0].y);
        } else {
            //When the count of points is over than 2, then solving systems of linear equation.
            float[] result = new float[n];

            // Right-hand sides of the tridiagonal system for the first control points: 2, 4 and
            // 3.5 on the diagonal and 1 beside it. The last row is halved from the form 2 and 7 to
            // match the 3.5 used in solveControlValues.
            for (int i = 1; i < n - 1; ++i) {
                result[i] = 4 * knots[i].x + 2 * knots[i + 1].x;
            }
            result[0] = knots[0].x + 2 * knots[1].x;
            result[n - 1] = (8 * knots[n - 1].x + knots[n].x) / 2;

            //Solving x of linear equation
            float[] x = solveControlValues(result);

            for (int i = 1; i < n - 1; ++i) {
                result[i] = 4 * knots[i].y + 2 * knots[i + 1].y;
            }
            result[0] = knots[0].y + 2 * knots[1].y;
            result[n - 1] = (8 * knots[n - 1].y + knots[n].y) / 2;

            //Solving y of linear equation
            float[] y = solveControlValues(result);

            for (int i = 0; i < n; ++i) {
                firstControlPoints[i] = new Point(x[i], y[i]);

                // Each second control point mirrors the next segment's first control point through
                // the shared knot, keeping the slope continuous. The last one is the midpoint of
                // the end knot and the last first control point.
                if (i < n - 1) {
                    secondControlPoints[i] = new Point(
                            2 * knots[i + 1].x - x[i + 1],
                            2 * knots[i + 1].y - y[i + 1]);
                } else {
                    secondControlPoints[i] = new Point(
                            (knots[n].x + x[n - 1]) / 2,
                            (knots[n].y + y[n - 1]) / 2);
                }
            }
        }

    }

    /**
     * Solves the tridiagonal system with ones off the diagonal, by forward elimination and
     * back-substitution. The diagonal is 2 in the first row, 3.5 in the last and 4 in between. For
     * example, right-hand sides [4, 8] give x0 = 2, then b = 3 and x1 = (8 - 2) / 3 = 2, then
     * back-substitution gives x0 = 2 - 0.5 * 2 = 1; indeed 2*1 + 2 = 4 and 1 + 3.5*2 = 8.
     */
    private float[] solveControlValues(float[] rhs) {
        int n = rhs.length;
        float[] x = new float[n]; // Solution vector.
        float[] tmp = new float[n]; // Temp workspace.

        float b = 2.0f;
        x[0] = rhs[0] / b;
        for (int i = 1; i < n; i++) // Decomposition and forward substitution.
        {
            tmp[i] = 1 / b;
            // tmp[i] holds the ratio removed from row i during elimination; back-substitution
            // reuses it to strip each later unknown.
            b = (i < n - 1 ? 4.0f : 3.5f) - tmp[i];
            x[i] = (rhs[i] - x[i - 1]) / b;
        }
        for (int i = 1; i < n; i++)
            x[n - i - 1] -= tmp[n - i] * x[n - i]; // Backsubstitution.

        return x;
    }

    //Temperature -> Y coordinates
    private List<Float> temperaturesToY(int min, int max, List<Integer> temperatures) {
        List<Float> results = new ArrayList<>();
        
        float availableHeight = getHeight();
        float topPadding = mContext.getResources().getDimension(R.dimen.hourly_weather_view_trend_margin_top) + 
                mContext.getResources().getDimension(R.dimen.hourly_weather_dialog_height) + 
                mContext.getResources().getDimension(R.dimen.hourly_weather_dialog_margin_bottom);
        
        float bottomPadding = mContext.getResources().getDimension(R.dimen.hourly_weather_view_trend_margin_bottom) + 
                mContext.getResources().getDimension(R.dimen.weather_hourly_detail_shadow_margin_top);
        // Higher temperatures get smaller y, so the maximum sits at the top offset and the minimum
        // at the bottom offset. For example, height 400, top 100, bottom 50, min 10 and max 20
        // give a step of 25, so 14 degrees maps to 100 + 6 * 25 = 250. When all values are equal
        // the step is 0 and every point sits at the top offset.
        float yStep = max == min ? 0 : (availableHeight - (mTopPadding + mBottomPadding) - topPadding - bottomPadding)/ (max - min);
        for (Integer temp : temperatures) {
            float y = mTopPadding + (max - temp) * yStep + topPadding;
            results.add(y);
        }
        return results;
    }

    //Calculate x position of control points of temperatures.
    private void initXPositions(int count) {
        // Fills one x per value. With count 1 or less, xPositions is left as it was.
        if (count <= 1) {
            Log.w(TAG, "At least two days' data are need for showing trend.");
            return;
        }
        final int pointCount = count - 2; // remove first and last

        final float viewWidth = getWidth();
        final float offsetFirst = mContext.getResources().getDimension(R.dimen.weather_trend_view_first_to_left);
        final float offsetLast = mContext.getResources().getDimension(R.dimen.weather_trend_view_last_to_right);
        if (xPositions == null) {
            xPositions = new ArrayList<>();
        } else {
            xPositions.clear();
        }

        final float availableWidth = viewWidth - offsetFirst - offsetLast - (mLeftPadding + mRightPadding);
        // The points from index 1 to count - 2 split the width left after both edge offsets. For
        // example, 5 values, width 1000 and offsets of 50 each give a step of 450 and x values [0,
        // 50, 500, 950, 1000].
        float dayStep = availableWidth / (pointCount - 1);
        xPositions.add(0f); // first hidden point
        xPositions.add(offsetFirst + mLeftPadding); // second hidden point
        for (int i = 2; i < pointCount; i++) {
            xPositions.add(xPositions.get(i - 1) + dayStep);
        }
        xPositions.add(viewWidth - offsetLast - mRightPadding); // hidden
        xPositions.add(viewWidth); // hidden
    }

    /**
     * Linear scan; the empty case returns the Integer extreme, while updateCurve only passes
     * non-empty lists.
     */
    private int findMax(List<Integer> temperatures) {
        if (temperatures == null || temperatures.size() == 0) {
            return Integer.MAX_VALUE;
        }
        int max = temperatures.get(0);
        for (Integer temp : temperatures) {
            max = temp > max ? temp : max;
        }
        return max;
    }

    private int findMin(List<Integer> temperatures) {
        if (temperatures == null || temperatures.size() == 0) {
            return Integer.MIN_VALUE;
        }
        int min = temperatures.get(0);
        for (Integer temp : temperatures) {
            min = temp < min ? temp : min;
        }
        return min;
    }

    /**
     * 获取选中的点
     */
    public HitResult findNearestPoint(float x) {
        // Maps a touch x to a point on the line. An exact hit within one pixel returns that knot.
        // Between two knots, y and temperature are interpolated along the straight chord, not the
        // drawn Bezier. Before the first knot, the first knot's y is used, and past the last knot,
        // the last supplied point is returned.
        Point point = new Point(0, 0);
        int tempIndex = 0;
        int pointIndex = 0;
        if (curvePoints == null || curvePoints.length == 0) {
            float y = 0;
            if (temperatures == null || tempIndex >= temperatures.size()) {
                return new HitResult(new Point(x, y), 0, 0);
            } else {
                return new HitResult(new Point(x, y), 0, 0);
            }
        }
        Point prePoint = null;
        for (tempIndex = 0; tempIndex < curvePoints.length; tempIndex++) {
            point = curvePoints[tempIndex];
            // Converts a padded index to an index in the caller's list by subtracting one, keeping
            // 0 and clamping to the last supplied index. With 5 points, indices 0 to 4 map to 0,
            // 0, 1, 2, 2.
            pointIndex = tempIndex > 0 ? tempIndex - 1 : tempIndex;
            if (pointIndex >= curvePoints.length - 3) {
                pointIndex = curvePoints.length - 3;
            }
            if (Math.abs(point.x - x) < 1) {
                // Equals hit point
                float y = point.y;
                if (temperatures == null || tempIndex >= temperatures.size()) {
                    return new HitResult(new Point(x, y), 0, 0);
                } else {
                    return new HitResult(new Point(x, y), pointIndex, temperatures.get(tempIndex));
                }
            } else if (point.x > x) {
                // Point overpass hit point!
                prePoint = point;
                break;
            }
        }

        // Only reached when x is left of curvePoints[0], which sits at x 0; the padded first value
        // is returned.
        if (tempIndex == 0) {
            // The point to be hit is at first dot.
            float y = point.y;
            if (temperatures == null || tempIndex >= temperatures.size()) {
                return new HitResult(new Point(x, y), 0, 0);
            } else {
                return new HitResult(new Point(x, y), 0, temperatures.get(0));
            }
        } else if (tempIndex == curvePoints.length || prePoint == null) {
            // The point to be hit is at last dot.
            int preIndex = tempIndex - 1;
            // The loop ran past every knot, so the knot at length - 2, the last supplied value, is
            // returned, with a segment index one below the clamped value.
            if (temperatures == null || preIndex >= temperatures.size()) {
                int index = preIndex - 1;
                return new HitResult(new Point(curvePoints[index].x, curvePoints[index].y), pointIndex - 1, 0);
            } else {
                int index = preIndex - 1;
                return new HitResult(new Point(curvePoints[index].x, curvePoints[index].y), pointIndex - 1, temperatures.get(index));
            }
        } else {
            // tempIndex > 0
            Point preCurPoint = curvePoints[tempIndex - 1];
            // Here preCurPoint is the knot left of x and prePoint the one right of it; on a flat
            // stretch the y is shared and the right knot's temperature is used.
            if (prePoint.y == preCurPoint.y) {
                // Same value
                int index = tempIndex;

                if (Math.abs(x - preCurPoint.x) < Math.abs(x - prePoint.x) && pointIndex < (curvePoints.length - 3)) {
                    pointIndex -= 1;
                }
                if (temperatures == null || index >= temperatures.size()) {
                    return new HitResult(new Point(x, prePoint.y), pointIndex, 0);
                } else {
                    return new HitResult(new Point(x, prePoint.y), pointIndex, temperatures.get(index));
                }

            } else {
                // Straight-line interpolation between the two knots. For example, left (100, 200)
                // at 20 degrees, right (200, 100) at 24 degrees and x 150 give slope 1 and y 200 -
                // 50 = 150. The temperature delta is (20 - 24) * 50 / 100 = -2, so 20 - (-2) = 22
                // degrees.
                float yDivide = Math.abs(prePoint.y - preCurPoint.y);
                float xDivide = Math.abs(prePoint.x - preCurPoint.x);
                float offsetY = yDivide / xDivide;
                float offsetX = x - preCurPoint.x;
                // The segment index steps back one when x is nearer the left knot, unless it is
                // already clamped at the last supplied index.
                if (Math.abs(x - preCurPoint.x) < Math.abs(x - prePoint.x) && pointIndex < (curvePoints.length - 3)) {
                    pointIndex -= 1;
                }
                if (preCurPoint.y < prePoint.y) {
                    // preCurPoint is at top
                    if (temperatures != null && tempIndex < temperatures.size()) {
                        float temperatureDelta = (temperatures.get(tempIndex) - temperatures.get(tempIndex - 1)) * offsetX / (prePoint.x - preCurPoint.x);
                        return new HitResult(new Point(x, preCurPoint.y + offsetY * offsetX), pointIndex, temperatures.get(tempIndex - 1) + Math.round(temperatureDelta));
                    }
                    return new HitResult(new Point(x, preCurPoint.y + offsetY * offsetX), pointIndex, 0);
                } else {
                    // preCurPoint is at bottom
                    if (temperatures != null && tempIndex < temperatures.size()) {
                        float temperatureDelta = (temperatures.get(tempIndex - 1) - temperatures.get(tempIndex)) * offsetX / (prePoint.x - preCurPoint.x);
                        return new HitResult(new Point(x, preCurPoint.y - offsetY * offsetX), pointIndex, temperatures.get(tempIndex - 1) - Math.round(temperatureDelta));
                    }
                    return new HitResult(new Point(x, preCurPoint.y - offsetY * offsetX), pointIndex, 0);
                }
            }
        }
    }

    /**
     * Returns one icon position per entry of segments, which are indices into the caller's list in
     * rising order; the list must not be empty. Each position is centred on x by half the icon
     * width and raised by the icon margin. The result is null when no curve exists.
     */
    public ArrayList<Point> getIconPositions(List<Integer> segments, int iconWidth) {
        //Simple test for icons' position
        if (curvePoints == null || curvePoints.length == 0) {
            return null;
        }
        ArrayList<Point> result = new ArrayList<>();
        int index = 0;
        for (index = 0; index < segments.size() - 1; index++) {
            int segment = segments.get(index);
            int segmentNext = segments.get(index + 1);
            Point start = curvePoints[segment + 1];
            Point end = curvePoints[segmentNext + 1];
            int segmentNext2 = -1;
            if (index + 2 < segments.size()) {
                segmentNext2 = segments.get(index + 2);
            }
            // Three consecutive indices put icons on the first two knots and skip the middle
            // entry, so the third becomes the next start.
            if ((segmentNext - 1 == segment) && (segmentNext2 != -1) && (segmentNext2 - 1 == segmentNext)) {
                result.add(new Point(start.x - iconWidth / 2, start.y - WeatherTimeUtils.getDimension(R.dimen.weather_hourly_detail_change_icon_margin_bottom)));
                result.add(new Point(end.x - iconWidth / 2, end.y - WeatherTimeUtils.getDimension(R.dimen.weather_hourly_detail_change_icon_margin_bottom)));
                index++;
                continue;
            }
            if ((segmentNext - 1 == segment)) {
                result.add(new Point(start.x - iconWidth / 2, start.y - WeatherTimeUtils.getDimension(R.dimen.weather_hourly_detail_change_icon_margin_bottom)));
                continue;
            }
            // For indices that are not neighbours, the icon is centred between the two knots. Its
            // height comes from the line one icon width to the right of that midpoint.
            HitResult middle = findNearestPoint((start.x + end.x) / 2 + iconWidth);
            result.add(new Point((start.x + end.x) / 2 - iconWidth / 2,
                    middle.point.y - WeatherTimeUtils.getDimension(R.dimen.weather_hourly_detail_change_icon_margin_bottom)));
        }

        int segment = segments.get(index);
        Point start = curvePoints[segment + 1];
        // The last index gets its icon on its own knot when it is one of the last two supplied
        // values; otherwise the icon is centred between it and the last supplied knot.
        if ((segment == curvePoints.length - 3) || (segment == curvePoints.length - 4)) {
            result.add(new Point(start.x - iconWidth / 2, start.y - WeatherTimeUtils.getDimension(R.dimen.weather_hourly_detail_change_icon_margin_bottom)));
        } else {
            Point end = curvePoints[curvePoints.length - 3 + 1];
            HitResult middle = findNearestPoint((start.x + end.x) / 2 + iconWidth);
            result.add(new Point((start.x + end.x) / 2 - iconWidth / 2,
                    middle.point.y - WeatherTimeUtils.getDimension(R.dimen.weather_hourly_detail_change_icon_margin_bottom)));
        }
        return result;
    }

    /**
     * Extra insets used by the position maths and clips, separate from the View's own padding;
     * they default to 0.
     */
    private float mTopPadding = 0;
    private float mBottomPadding = 0;
    private float mLeftPadding = 0;
    private float mRightPadding = 0;
}
