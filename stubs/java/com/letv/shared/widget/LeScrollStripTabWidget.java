// Stand-in for the LeUI LeScrollStripTabWidget, written from its callers: a row of tabs with a moving strip
// under the current tab and a fixed line along the bottom.
package com.letv.shared.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LeScrollStripTabWidget extends LinearLayout {
    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private Drawable scrollStrip;
    private int scrollStripHeight;
    private int bottomStripHeight;
    private int stripExtensionPx;
    private boolean stripLenChangeable;
    private int current;
    private float offset;
    private OnTabClickListener onTabClickListener;
    private final Paint bottomPaint = new Paint();

    public LeScrollStripTabWidget(Context context) {
        this(context, null);
    }

    public LeScrollStripTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        bottomPaint.setColor(0x1f000000);
    }

    @Override
    public void addView(final View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = indexOfChild(v);
                setCurrentTab(i);
                if (onTabClickListener != null) {
                    onTabClickListener.onTabClick(i);
                }
            }
        });
        child.setSelected(indexOfChild(child) == current);
    }

    public int getTabCount() {
        return getChildCount();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        onTabClickListener = listener;
    }

    public void setCurrentTab(int index) {
        current = index;
        offset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        invalidate();
    }

    /** Marks the tab as selected after the delay, leaving the strip where setScrollStripOffset put it. */
    public void setCurrentTabButNotInvalidateScrollStrip(final int index, int delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setSelected(i == index);
                }
            }
        }, delayMillis);
    }

    /** Places the strip between tab current and the next one, offset (0..1) of the way. */
    public void setScrollStripOffset(int current, float offset) {
        this.current = current;
        this.offset = offset;
        invalidate();
    }

    public void setScrollStripDrawable(Drawable drawable) {
        scrollStrip = drawable;
        invalidate();
    }

    public void setScrollStripHeight(int height) {
        scrollStripHeight = height;
        invalidate();
    }

    public void setBottomStripHeight(int height) {
        bottomStripHeight = height;
        invalidate();
    }

    public void setScrollStripLenExtensionPx(int px) {
        stripExtensionPx = px;
        invalidate();
    }

    /** When set, the strip takes the width of the tab it is under; else of the first tab. */
    public void setScrollStripLenChangeable(boolean changeable) {
        stripLenChangeable = changeable;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int h = getHeight();
        if (bottomStripHeight > 0) {
            canvas.drawRect(0, h - bottomStripHeight, getWidth(), h, bottomPaint);
        }
        if (scrollStrip == null || current < 0 || current >= getChildCount()) {
            return;
        }
        View tab = getChildAt(current);
        View next = current + 1 < getChildCount() ? getChildAt(current + 1) : tab;
        float left = tab.getLeft() + (next.getLeft() - tab.getLeft()) * offset;
        float width = stripLenChangeable ? tab.getWidth() + (next.getWidth() - tab.getWidth()) * offset
                : getChildAt(0).getWidth();
        int height = scrollStripHeight > 0 ? scrollStripHeight : 4;
        scrollStrip.setBounds(Math.round(left) - stripExtensionPx, h - height,
                Math.round(left + width) + stripExtensionPx, h);
        scrollStrip.draw(canvas);
    }
}
