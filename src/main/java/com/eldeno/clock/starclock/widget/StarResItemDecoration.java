package com.eldeno.clock.starclock.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldeno.clock.starclock.utils.DensityUtil;

/**
 * Even gaps around the cells of a grid of avatars or wallpapers. Each section starts with a title
 * row that spans the grid; setSectionStart tells where, so the columns count from the title.
 */
public class StarResItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final boolean includeEdge;
    private final int spacing = DensityUtil.dp(8);
    private final int[] sectionStarts = {-1, -1, -1};

    public StarResItemDecoration(int spanCount, boolean includeEdge) {
        this.spanCount = spanCount;
        this.includeEdge = includeEdge;
    }

    /** The adapter position of section's title row. */
    public void setSectionStart(int section, int position) {
        sectionStarts[section] = position;
    }

    private int titleBefore(int position) {
        int title = -1;
        for (int start : sectionStarts) {
            if (start >= 0 && start <= position && start > title) {
                title = start;
            }
        }
        return title;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int title = titleBefore(position);
        if (position < 0 || position == title) {
            return;
        }
        int column = (position - title - 1) % spanCount;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }
        outRect.bottom = spacing;
    }
}
