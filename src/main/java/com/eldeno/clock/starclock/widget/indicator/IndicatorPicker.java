/*
 * Draws the adapter's colours as a row of equal-width circles and keeps one selected index. The
 * index is -1 until something is chosen. A tap's x is divided by cellWidth to find its cell, and
 * select() checks that index against the adapter's count before storing it and redrawing. Only
 * taps pass byUser, so the listener hears the user's choices, while setSelectPosition and
 * setSelectValue select silently. Set the adapter before selecting, because select() ignores every
 * position while it is null.
 */
package com.eldeno.clock.starclock.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A row of colour swatches; a tap selects one, and the listener gets the selected positions. */
public class IndicatorPicker extends View {
    public interface OnDataChangedListener {
        void onDataChanged(IndicatorPicker picker, List<Integer> positions);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IndicatorAdapter adapter;
    private OnDataChangedListener listener;
    /**
     * -1 means nothing is selected, and getSelectItem then returns an empty list.
     */
    private int selected = -1;

    public IndicatorPicker(Context context) {
        this(context, null);
    }

    public IndicatorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setDataListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    /** Selects the swatch shown as picked; the listener hears only the user's taps. */
    public void setSelectPosition(int[] positions) {
        if (positions.length > 0) {
            select(positions[0], false);
        }
    }

    /** Selects the swatch at this position (the alarm's colour). */
    public void setSelectValue(Integer position) {
        if (position != null) {
            select(position, false);
        }
    }

    /** The selected positions. */
    public List<Integer> getSelectItem() {
        List<Integer> items = new ArrayList<>();
        if (selected >= 0) {
            items.add(selected);
        }
        return items;
    }

    private void select(int position, boolean byUser) {
        // An out-of-range position, such as a tap past the last cell, leaves the selection
        // unchanged; with no adapter nothing can be chosen.
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        selected = position;
        invalidate();
        if (byUser && listener != null) {
            listener.onDataChanged(this, getSelectItem());
        }
    }

    private float cellWidth() {
        // With zero items the whole width counts as one cell, so there is no division by zero; for
        // example, 5 items on a 500px view give 100px cells.
        return adapter == null || adapter.getItemCount() == 0 ? getWidth() : (float) getWidth() / adapter.getItemCount();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && adapter != null) {
            // With 100px cells a tap at x=250 selects index 2; the int cast truncates, so any x
            // from 0 up to 100 falls in cell 0.
            select((int) (event.getX() / cellWidth()), true);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(IndicatorTheme.backgroundColor);
        if (adapter == null) {
            return;
        }
        float cell = cellWidth();
        // The radius is a third of the smaller of cell width and height, so even the 1.3x
        // selection ring (0.433 of that size) stays inside the cell.
        float radius = Math.min(cell, getHeight()) / 3f;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            float cx = cell * i + cell / 2;
            float cy = getHeight() / 2f;
            // The ring is painted first and the swatch over it, leaving a band of the select
            // background around the chosen colour.
            if (i == selected) {
                paint.setColor(adapter.getSelectBackground());
                canvas.drawCircle(cx, cy, radius * 1.3f, paint);
            }
            paint.setColor(adapter.getColor(i));
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
