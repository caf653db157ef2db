// Part of the MPAndroidChart stand-in (not served on Maven Central), written from its callers: a view that draws
// bar data sets against an x axis and left/right y axes, with tap-to-select and a grow-in animation.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Draws axes, grid and bars on a canvas and selects a bar on a tap; unlike MPAndroidChart it never
 * draws the legend, has no drag, zoom or fling, and ignores the pinch, double-tap and zoom flags
 * it stores.
 */
public class BarChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private final RectF bar = new RectF();
    private BarData data;
    private Highlight highlight;
    private OnChartValueSelectedListener listener;
    private int maxVisibleValueCount = 100;
    private boolean drawBarShadow;
    private boolean drawGridBackground = true;
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;
    private boolean zoomEnabled = true;
    private float phaseY = 1f;
    private float downX;
    private float downY;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Values are written above the bars only while the data has no more entries than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    /** The chart is drawn unzoomed; the flags are kept. */
    public void setZoomEnable(boolean enabled) {
        zoomEnabled = enabled;
    }

    /** Draws a full-height grey bar behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public void setData(BarData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    /** Bars grow from the bottom over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Selects the bar at x in the given data set and tells the listener. */
    public void highlightValue(float x, int dataSetIndex) {
        BarEntry e = entryAt(x, dataSetIndex);
        select(e, dataSetIndex);
    }

    private void select(BarEntry e, int dataSetIndex) {
        if (e == null) {
            highlight = null;
            if (listener != null) {
                listener.onNothingSelected();
            }
        } else {
            highlight = new Highlight(e.getX(), e.getY(), dataSetIndex);
            if (listener != null) {
                listener.onValueSelected(e, highlight);
            }
        }
        invalidate();
    }

    private BarEntry entryAt(float x, int dataSetIndex) {
        if (data == null || dataSetIndex < 0 || dataSetIndex >= data.getDataSets().size()) {
            return null;
        }
        BarEntry best = null;
        for (BarEntry e : data.getDataSets().get(dataSetIndex).getEntries()) {
            if (Math.abs(e.getX() - x) <= data.getBarWidth() / 2f && (best == null
                    || Math.abs(e.getX() - x) < Math.abs(best.getX() - x))) {
                best = e;
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop && data != null) {
                    float x = xValue(event.getX());
                    for (int i = 0; i < data.getDataSets().size(); i++) {
                        BarEntry e = entryAt(x, i);
                        if (e != null) {
                            // A tap on the bar already selected selects it again, where
                            // MPAndroidChart clears the selection.
                            select(e, i);
                            return true;
                        }
                    }
                    select(null, 0);
                }
                return true;
            default:
                return true;
        }
    }

    private void calculateAxes() {
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = 0f;
        float maxY = 0f;
        if (data != null) {
            for (IBarDataSet set : data.getDataSets()) {
                for (BarEntry e : set.getEntries()) {
                    minX = Math.min(minX, e.getX());
                    maxX = Math.max(maxX, e.getX());
                    minY = Math.min(minY, e.getY());
                    maxY = Math.max(maxY, e.getY());
                }
            }
        }
        if (minX > maxX) {
            minX = 0;
            maxX = 1;
        }
        float half = data == null ? 0.5f : data.getBarWidth() / 2f;
        xAxis.calculate(minX - half, maxX + half);
        axisLeft.calculate(minY, maxY);
        axisRight.calculate(minY, maxY);
    }

    private float xValue(float px) {
        return xAxis.getAxisMinimum() + (px - content.left) / content.width()
                * (xAxis.getAxisMaximum() - xAxis.getAxisMinimum());
    }

    private float xPx(float x) {
        return content.left + (x - xAxis.getAxisMinimum()) / (xAxis.getAxisMaximum() - xAxis.getAxisMinimum())
                * content.width();
    }

    private float yPx(YAxis axis, float y) {
        return content.bottom - (y - axis.getAxisMinimum()) / (axis.getAxisMaximum() - axis.getAxisMinimum())
                * content.height();
    }

    private boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        calculateAxes();
        float text = paint.getTextSize();
        float labelWidth = paint.measureText("00000");
        // Side margins come from the width of "00000" rather than from the labels themselves,
        // which MPAndroidChart measures to place the content area.
        content.set(getPaddingLeft() + (showsLabels(axisLeft) ? labelWidth : 0) + 4,
                getPaddingTop() + text,
                getWidth() - getPaddingRight() - (showsLabels(axisRight) ? labelWidth : 0) - 4,
                getHeight() - getPaddingBottom() - (showsLabels(xAxis) ? text + xAxis.getYOffset() : 0) - 2);
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xfff0f0f0);
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, content.left - 4, Paint.Align.RIGHT);
        drawYAxis(canvas, axisRight, content.right + 4, Paint.Align.LEFT);
        drawXAxis(canvas);
        drawBars(canvas);
        if (description.isEnabled() && !description.getText().isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(description.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), content.right, content.bottom - 4, paint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float labelX, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(align);
        for (float v : axis.labelValues()) {
            float y = yPx(axis, v);
            if (axis.isDrawGridLinesEnabled()) {
                // Grid and axis line colors are fixed here; MPAndroidChart takes them from the
                // axis settings (grid color, axis line color).
                paint.setColor(0xffcccccc);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                paint.setColor(axis.getTextColor());
                canvas.drawText(axis.getFormattedLabel(v), labelX, y + paint.getTextSize() / 3, paint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(0xff888888);
            float x = axis.getAxisDependency() == YAxis.AxisDependency.LEFT ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float lineY = top ? content.top : content.bottom;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for (float v : xAxis.labelValues()) {
            float x = xPx(v);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(0xffcccccc);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                paint.setColor(xAxis.getTextColor());
                float y = top ? content.top - xAxis.getYOffset() : content.bottom + xAxis.getYOffset() + paint.getTextSize();
                canvas.drawText(xAxis.getFormattedLabel(v), x, y, paint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(0xff888888);
            canvas.drawLine(content.left, lineY, content.right, lineY, paint);
        }
    }

    private void drawBars(Canvas canvas) {
        if (data == null) {
            return;
        }
        int count = 0;
        for (IBarDataSet set : data.getDataSets()) {
            count += set.getEntries().size();
        }
        float half = data.getBarWidth() / 2f;
        // Every data set is scaled on the left axis, whatever axis it depends on, while
        // MPAndroidChart uses each set's own axis.
        YAxis axis = axisLeft;
        float zero = yPx(axis, Math.max(axis.getAxisMinimum(), Math.min(0f, axis.getAxisMaximum())));
        for (int s = 0; s < data.getDataSets().size(); s++) {
            IBarDataSet set = data.getDataSets().get(s);
            for (int i = 0; i < set.getEntries().size(); i++) {
                BarEntry e = set.getEntries().get(i);
                float left = xPx(e.getX() - half);
                float right = xPx(e.getX() + half);
                if (drawBarShadow) {
                    // A fixed translucent black, not the set's bar shadow color that
                    // MPAndroidChart uses.
                    paint.setColor(0x18000000);
                    canvas.drawRect(left, content.top, right, content.bottom, paint);
                }
                float top = zero + (yPx(axis, e.getY()) - zero) * phaseY;
                bar.set(left, Math.min(top, zero), right, Math.max(top, zero));
                boolean selected = highlight != null && highlight.getDataSetIndex() == s && highlight.getX() == e.getX();
                // The selected bar is filled with the highlight color; MPAndroidChart draws it as
                // usual and lays the highlight color, with the set's highlight alpha, over it.
                paint.setColor(selected ? set.getHighLightColor() : set.getColor(i));
                canvas.drawRect(bar, paint);
                // Labels show while the total is at most the limit; MPAndroidChart needs fewer
                // entries than the limit, and takes color and format from the set rather than
                // fixed dark grey and the left axis's formatter.
                if (set.isDrawValuesEnabled() && count <= maxVisibleValueCount) {
                    paint.setColor(0xff333333);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(axis.getFormattedLabel(e.getY()), (left + right) / 2, bar.top - 4, paint);
                }
            }
        }
    }
}
