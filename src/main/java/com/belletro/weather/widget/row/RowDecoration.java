package com.belletro.weather.widget.row;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Separates the rows of a SettingView: a gap of dividerSize before each new group of items, and
 * a one-pixel line, inset by dividerPadding on both sides, between rows of one group; both in
 * dividerColor.
 */
public class RowDecoration extends RecyclerView.ItemDecoration {

    private final SettingAttrs attrs;
    private final Paint paint = new Paint();

    public RowDecoration(Context context, SettingAttrs attrs) {
        this.attrs = attrs;
        paint.setColor(attrs.dividerColor);
    }

    private static List<SettingItem> items(RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        return adapter instanceof SettingItemAdapter ? ((SettingItemAdapter) adapter).getItems() : null;
    }

    /** 0 for the first row, 2 when a new group starts here, 1 inside a group. */
    private static int separatorBefore(List<SettingItem> items, int position) {
        if (items == null || position <= 0 || position >= items.size()) {
            return 0;
        }
        return items.get(position).groupId != items.get(position - 1).groupId ? 2 : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int kind = separatorBefore(items(parent), parent.getChildAdapterPosition(view));
        outRect.set(0, kind == 2 ? attrs.dividerSize : kind == 1 ? 1 : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        List<SettingItem> items = items(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int kind = separatorBefore(items, parent.getChildAdapterPosition(child));
            if (kind == 2) {
                c.drawRect(0, child.getTop() - attrs.dividerSize, parent.getWidth(), child.getTop(), paint);
            } else if (kind == 1) {
                c.drawRect(attrs.dividerPadding, child.getTop() - 1, parent.getWidth() - attrs.dividerPadding,
                        child.getTop(), paint);
            }
        }
    }
}
