/*
 * Turns the window's system-window insets into margin changes on its children. onApplyWindowInsets
 * records the new insets, setInsets shifts each honouring child's margins by the difference from
 * the stored insets, and onViewAdded gives children added later the current insets. The stored
 * Rect is therefore the amount already added to those children's margins, and it must stay in step
 * with them. The LayoutParams overrides give every child the nested params type, so the
 * ignoreInsets switch can be read.
 */
package com.belletro.weather.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * A FrameLayout drawn behind the system bars that keeps the bars' insets: its children are kept
 * clear of them by margins, except those whose LayoutParams ignore insets, which use the whole
 * area. getInset reports the insets to pages that lay themselves out.
 */
public class InsettableLayout extends FrameLayout {

    private final Rect inset = new Rect();

    public InsettableLayout(Context context) {
        super(context);
    }

    public InsettableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Rect getInset() {
        return inset;
    }

    public int getInsetTop() {
        return inset.top;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // The system-window getters on WindowInsets exist from API 20; on older versions the
        // insets pass through unchanged and no margins move.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            setInsets(new Rect(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom()));
            // Consuming the insets keeps them from reaching the children, which already hold them
            // as margins.
            return insets.consumeSystemWindowInsets();
        }
        return insets;
    }

    /** Moves the children that honour insets from the old insets to the new ones. */
    private void setInsets(Rect newInset) {
        for (int i = 0; i < getChildCount(); i++) {
            applyInsets(getChildAt(i), newInset, inset);
        }
        // Stored only after the loop, because each child's delta is taken against the old value; a
        // top inset going from 0 to 72 adds 72 to each top margin, and a later change to 48 takes
        // 24 off.
        inset.set(newInset);
    }

    private static void applyInsets(View child, Rect newInset, Rect oldInset) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // Children with ignoreInsets set are left as they are and cover the area under the bars.
        if (params instanceof LayoutParams && !((LayoutParams) params).ignoreInsets) {
            LayoutParams lp = (LayoutParams) params;
            lp.topMargin += newInset.top - oldInset.top;
            lp.leftMargin += newInset.left - oldInset.left;
            lp.rightMargin += newInset.right - oldInset.right;
            lp.bottomMargin += newInset.bottom - oldInset.bottom;
            child.setLayoutParams(lp);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // A new child holds none of the insets yet, so its delta is taken from an empty Rect,
        // which adds the full current insets to its margins.
        applyInsets(child, inset, new Rect());
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        LayoutParams lp = new LayoutParams(p);
        if (p instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) p;
            lp.setMargins(mp.leftMargin, mp.topMargin, mp.rightMargin, mp.bottomMargin);
        }
        if (p instanceof FrameLayout.LayoutParams) {
            lp.gravity = ((FrameLayout.LayoutParams) p).gravity;
        }
        return lp;
    }

    /** FrameLayout params with a switch to lay the child over the system bars too. */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public boolean ignoreInsets = false;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
