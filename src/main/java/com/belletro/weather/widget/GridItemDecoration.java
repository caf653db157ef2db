/*
 * Leaves room for grid lines in getItemOffsets and paints them in onDraw. Both use the same size
 * and the same test for the last cell in a row. A cell's column is its adapter position modulo
 * spanCount, which holds only when every item spans one column and rows fill from the left.
 */
package com.belletro.weather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin lines between the cells of a grid of spanCount columns: right of every cell but the last
 * in its row, and under every cell.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int size;
    private final Paint paint = new Paint();

    public GridItemDecoration(Context context, int spanCount) {
        this.spanCount = spanCount;
        // Half a density unit in pixels, at least 1. Density 3 gives 2 (1.5 rounded), and density
        // 1 gives 1 (0.5 rounds up).
        this.size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2));
        paint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A child with no adapter position (-1) never counts as last in its row, so it gets a
        // right gap.
        boolean lastColumn = position >= 0 && position % spanCount == spanCount - 1;
        outRect.set(0, 0, lastColumn ? 0 : size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom line runs size pixels past the right edge, which fills the corner where
            // it meets the right-hand line.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size, paint);
            int position = parent.getChildAdapterPosition(child);
            if (position >= 0 && position % spanCount != spanCount - 1) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
