/*
 * Draws the theme's android list divider under full-width rows of a grid. getItemOffsets loads the
 * drawable on first use and reserves room for it to the right of and below every item. onDraw then
 * paints a horizontal line below each visible child that spans all columns, plus the first child
 * on screen. The parent must use a GridLayoutManager, and drawing relies on layout having run
 * getItemOffsets first to load the drawable.
 */
package com.belletro.weather.widget.section;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridHorizontalDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private Drawable mDivider;


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (mDivider == null) {
            final TypedArray a = parent.getContext().obtainStyledAttributes(ATTRS);
            mDivider = a.getDrawable(0);
            a.recycle();
        }
        // Each item gets the divider's intrinsic width on the right and its intrinsic height
        // below, whatever its span.
        outRect.set(0, 0, mDivider.getIntrinsicWidth(), mDivider.getIntrinsicHeight());
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawHorizontal(c, parent);
    }


    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // The cast throws ClassCastException if the RecyclerView uses any other layout manager.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        int spanCount = layoutManager.getSpanCount();
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            // Children being removed or not yet bound have no adapter position and are skipped.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            spanSizeLookup.getSpanSize(position);

            // i is the index among attached children, so the extra line goes under whichever child
            // is first on screen, not under adapter position 0.
            if (spanCount == spanSizeLookup.getSpanSize(position) || i == 0) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                // Example: a child bottom of 300, a bottom margin of 8 and a divider height of 2
                // give bounds from 308 to 310, stretched between the parent's left and right
                // padding.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }

        }
    }


}
