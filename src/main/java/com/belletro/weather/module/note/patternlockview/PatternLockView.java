/*
 * Draws the grid, turns one finger stroke into an ordered list of dots and reports it to
 * listeners. A touch down clears the pattern and starts drawing. Each move adds the dot under the
 * finger, plus a skipped middle dot, and lifting hands a copy of the list to onComplete. Code can
 * also show a pattern with setPattern or clear it.
 */
package com.belletro.weather.module.note.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belletro.weather.module.note.patternlockview.listener.PatternListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots on which a pattern is drawn by joining dots with one stroke. View modes:
 * 0 correct, 1 auto-drawn (set by code), 2 wrong. In preview mode the view only shows a pattern
 * given by setPattern, small and without lines.
 */
public class PatternLockView extends View {

    public static final int CORRECT = 0;
    public static final int AUTO_DRAW = 1;
    public static final int WRONG = 2;
    private static final int SIZE = 3;

    /**
     * A dot of the grid; its id is row * 3 + column.
     */
    public static class Dot {
        private final int row;
        private final int column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Row 2, column 1, for example, gives 7; ids run 0 to 8 left to right, top to bottom.
         */
        public int getId() {
            return row * SIZE + column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * Each Dot is created once here, so hit, add and onDraw share the same instances and pattern
     * membership works by identity.
     */
    private final Dot[][] dots = new Dot[SIZE][SIZE];
    /**
     * The ordered dots of the current or shown pattern, without duplicates; listeners get copies,
     * never this list.
     */
    private final List<Dot> pattern = new ArrayList<>();
    private final List<PatternListener> listeners = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewMode = CORRECT;
    private boolean inputEnabled = true;
    private boolean previewMode;
    /**
     * True only between a touch down and its up or cancel; it gates adding dots on move and the
     * trailing line to the finger.
     */
    private boolean drawing;
    private float touchX;
    private float touchY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                dots[r][c] = new Dot(r, c);
            }
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void addPatternListener(PatternListener listener) {
        // Null listeners and ones already added are ignored, so a listener is never called twice
        // for one event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addPatternLockListener(PatternListener listener) {
        addPatternListener(listener);
    }

    public void removePatternListener(PatternListener listener) {
        listeners.remove(listener);
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    public void enablePreviewMode() {
        previewMode = true;
        inputEnabled = false;
        invalidate();
    }

    public void setViewMode(int mode) {
        viewMode = mode;
        invalidate();
    }

    /**
     * A null list shows no dots; drawing is stopped so a touch in progress no longer adds to the
     * shown pattern.
     */
    public void setPattern(int mode, List<Dot> dots) {
        pattern.clear();
        if (dots != null) {
            pattern.addAll(dots);
        }
        drawing = false;
        setViewMode(mode);
    }

    public void clearPattern() {
        pattern.clear();
        drawing = false;
        viewMode = CORRECT;
        invalidate();
        for (PatternListener listener : new ArrayList<>(listeners)) {
            listener.onCleared();
        }
    }

    /**
     * Square: the smaller of the offered width and height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With width exactly 1080 and height at most 600, for example, the view is 600 by 600; an
        // unspecified height takes the width, and an unspecified width takes the height.
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width
                : MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? height : Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /**
     * Returns the first dot whose circle of 0.35 cell contains the point, else null. For a 900 px
     * view without padding, cells are 300 px, centers 150, 450 and 750, and the radius is 105, so
     * (200, 170) hits row 0, column 0.
     */
    private Dot hit(float x, float y) {
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                if (dx * dx + dy * dy <= radius * radius) {
                    return dots[r][c];
                }
            }
        }
        return null;
    }

    /**
     * Returns false for no dot or a dot already in the pattern, so the caller notifies only when
     * something was added.
     */
    private boolean add(Dot dot) {
        if (dot == null || pattern.contains(dot)) {
            return false;
        }
        if (!pattern.isEmpty()) {
            // a dot passed over between the last one and this one is joined too
            Dot last = pattern.get(pattern.size() - 1);
            int dr = dot.row - last.row;
            int dc = dot.column - last.column;
            // Only straight jumps of two rows, two columns or both pass; from (0,0) to (0,2) or
            // (2,2), for example, the middle (0,1) or (1,1) is added first unless already used.
            if (Math.abs(dr) != 1 && Math.abs(dc) != 1 && (dr % 2 == 0) && (dc % 2 == 0)) {
                Dot middle = dots[last.row + dr / 2][last.column + dc / 2];
                if (!pattern.contains(middle)) {
                    pattern.add(middle);
                }
            }
        }
        pattern.add(dot);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Not consuming the event leaves the touch to the parent, for example in preview mode.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke always starts from an empty pattern in the correct mode, dropping
                // any shown result.
                pattern.clear();
                viewMode = CORRECT;
                drawing = true;
                for (PatternListener listener : new ArrayList<>(listeners)) {
                    listener.onStarted();
                }
                if (add(hit(touchX, touchY))) {
                    notifyProgress();
                }
                invalidate();
                // Returning true for the down event is what makes the view receive the following
                // move and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing && add(hit(touchX, touchY))) {
                    notifyProgress();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    // Sent even when the pattern is empty, as after a stroke that touched no dot;
                    // the copy stays unchanged if the pattern is later reset.
                    List<Dot> done = new ArrayList<>(pattern);
                    for (PatternListener listener : new ArrayList<>(listeners)) {
                        listener.onComplete(done);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                clearPattern();
                return true;
            default:
                return false;
        }
    }

    private void notifyProgress() {
        List<Dot> progress = new ArrayList<>(pattern);
        for (PatternListener listener : new ArrayList<>(listeners)) {
            listener.onProgress(progress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = Math.min(cellWidth(), cellHeight());
        int color = viewMode == WRONG ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x1E, 0x88, 0xE5);
        if (!previewMode && pattern.size() > 0) {
            linePaint.setColor(color);
            // The line width is 6% of the cell, for example 18 px for a 300 px cell.
            linePaint.setStrokeWidth(cell * 0.06f);
            Dot previous = null;
            for (Dot dot : pattern) {
                if (previous != null) {
                    canvas.drawLine(centerX(previous.column), centerY(previous.row),
                            centerX(dot.column), centerY(dot.row), linePaint);
                }
                previous = dot;
            }
            // While the finger is down, a last segment follows it from the newest dot.
            if (drawing && previous != null) {
                canvas.drawLine(centerX(previous.column), centerY(previous.row), touchX, touchY, linePaint);
            }
        }
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                boolean selected = pattern.contains(dots[r][c]);
                dotPaint.setColor(selected ? color : Color.rgb(0xBD, 0xBD, 0xBD));
                // Preview dots are drawn largest, at 0.18 of a cell; otherwise selected dots are
                // 0.12 and the rest 0.08.
                float radius = cell * (previewMode ? 0.18f : selected ? 0.12f : 0.08f);
                canvas.drawCircle(centerX(c), centerY(r), radius, dotPaint);
            }
        }
    }
}
