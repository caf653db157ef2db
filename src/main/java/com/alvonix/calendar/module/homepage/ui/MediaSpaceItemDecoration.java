/*
 * Spaces MediaLinearLayout items in a grid of three per row, choosing left and right offsets from
 * the item's column, which is the Integer tag modulo 3. Other views are left with the rect as it
 * was passed in.
 */
package com.alvonix.calendar.module.homepage.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belletro.weathercal.R;
import com.alvonix.calendar.widget.MediaLinearLayout;

public class MediaSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int margin;
    private int space;

    public MediaSpaceItemDecoration(Context context) {
        Resources mRes = context.getResources();
        margin = mRes.getDimensionPixelOffset(R.dimen.size_dimen_8);
        space = margin * 2 / 3;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (view instanceof MediaLinearLayout) {
            // The tag must hold an Integer position, or the cast throws. With margin 12, space is
            // 8: column 0 gets left 12 and right -4, column 1 gets 4 and 4, and column 2 gets -4
            // and 12.
            int position = (int) view.getTag();
            outRect.top = 0;
            outRect.bottom = 0;
            if (position % 3 == 0) {
                outRect.left = margin;
                outRect.right = space - margin;
            } else if (position % 3 == 1) {
                outRect.left = margin - space;
                outRect.right = margin - space;
            } else {
                outRect.left = space - margin;
                outRect.right = margin;
            }
        }
    }
}
