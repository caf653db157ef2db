package com.belletro.weather.widget.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical bar of index labels beside an indexed list. Each label points at the first row of
 * the list filed under it; the selected label is drawn highlighted.
 */
public class IndexBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> indexes = new ArrayList<>();
    /** First list position of each label; -1 for a label with no rows. */
    private final List<Integer> firstPositions = new ArrayList<>();
    private int selectionPosition = 0;
    private final float itemHeight;
    private final float padding;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        paint.setTextSize(sp);
        paint.setColor(0xFF666666);
        paint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(sp);
        selectedPaint.setColor(Color.WHITE);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        itemHeight = sp * 2.2f;
        padding = sp * 0.6f;
    }

    /** Labels to show, and the rows they point at (a label points at its first row). */
    public <T> void setIndexData(List<IndexEntity<T>> items, List<String> labels) {
        indexes.clear();
        firstPositions.clear();
        for (String label : labels) {
            int first = -1;
            for (int i = 0; items != null && i < items.size(); i++) {
                if (label.equals(items.get(i).index)) {
                    first = i;
                    break;
                }
            }
            indexes.add(label);
            firstPositions.add(first);
        }
        requestLayout();
        invalidate();
    }

    public int getIndexHeight() {
        return (int) Math.ceil(itemHeight * indexes.size() + 2 * padding);
    }

    public int getIndexWidth() {
        float widest = 0;
        for (String label : indexes) {
            widest = Math.max(widest, paint.measureText(label));
        }
        return (int) Math.ceil(widest + 2 * padding);
    }

    /** The label at height y of the bar, or -1 outside the labels. */
    public int findIndexPosition(float y) {
        int position = (int) ((y - padding) / itemHeight);
        return y < padding || position >= indexes.size() ? -1 : position;
    }

    public int getSelectionPosition() {
        return selectionPosition;
    }

    public void setSelectionPosition(int position) {
        selectionPosition = position;
        invalidate();
    }

    /** The first list row of the selected label (0 when it has none). */
    public int getFirstRecyclerViewPositionBySelection() {
        if (selectionPosition < 0 || selectionPosition >= firstPositions.size()) {
            return 0;
        }
        return Math.max(0, firstPositions.get(selectionPosition));
    }

    /** Selects the label whose rows hold the given list row. */
    public void setSelection(int recyclerPosition) {
        int selected = 0;
        int best = -1;
        for (int i = 0; i < firstPositions.size(); i++) {
            int first = firstPositions.get(i);
            if (first >= 0 && first <= recyclerPosition && first >= best) {
                best = first;
                selected = i;
            }
        }
        setSelectionPosition(selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getIndexWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(getIndexHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < indexes.size(); i++) {
            float top = padding + i * itemHeight;
            float baseline = top + (itemHeight - (fm.descent - fm.ascent)) / 2 - fm.ascent;
            if (i == selectionPosition) {
                Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
                circle.setColor(0xFFDD8A4A);
                canvas.drawCircle(cx, top + itemHeight / 2, Math.min(itemHeight, getWidth()) / 2f, circle);
                canvas.drawText(indexes.get(i), cx, baseline, selectedPaint);
            } else {
                canvas.drawText(indexes.get(i), cx, baseline, paint);
            }
        }
    }
}
