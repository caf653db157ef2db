/*
 * Reserves a strip of size pixels after each item in getItemOffsets and paints it in onDraw,
 * beneath the items. Both methods ask vertical() for the direction, so spacing and drawing always
 * agree. The orientation passed to the constructor is used only when the layout manager is not a
 * LinearLayoutManager; otherwise the manager's own orientation decides.
 */
package com.belletro.weather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line between the items of a list: under each item for a vertical list (orientation
 * LinearLayoutManager.VERTICAL, 1) or right of it for a horizontal one (0).
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private static final int DEFAULT_COLOR = 0xFFE5E5E5;

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** A one-pixel light grey line. */
    public RecyclerViewDivider(Context context, int orientation) {
        this.orientation = orientation;
        this.size = 1;
        paint.setColor(DEFAULT_COLOR);
    }

    /** A line whose thickness and colour are the given dimen and color resources. */
    public RecyclerViewDivider(Context context, int orientation, int sizeRes, int colorRes) {
        this.orientation = orientation;
        // Clamped to at least one pixel, so a dimen that rounds to 0 still draws a visible line.
        this.size = Math.max(1, context.getResources().getDimensionPixelSize(sizeRes));
        paint.setColor(context.getResources().getColor(colorRes));
    }

    private boolean vertical(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.VERTICAL;
        }
        return orientation == LinearLayoutManager.VERTICAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (vertical(parent)) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean vertical = vertical(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (vertical) {
                // Starts below the item's bottom margin, inside the gap getItemOffsets adds after
                // that margin; the line spans the width inside the RecyclerView's padding.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                // The horizontal case mirrors this: the line starts after the right margin and
                // spans the height inside the padding.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
