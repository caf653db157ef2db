/*
 * Shows one tab per pager page in a horizontally scrolling row and keeps the row in step with a
 * ViewPager. setViewPager registers a private PageListener on the pager and fills the TabStrip
 * from the adapter. From then on the pager's scroll callbacks move the strip's indicator and
 * scroll the row so the current tab stays centred, and page selections change which tab is
 * selected. Every callback is also passed on to the optional outside listener. setCustomTabView
 * has to be called before setViewPager, because tabs are built only when the pager is set.
 */
package com.belletro.weather.widget.slidetab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager (titled by the adapter's getPageTitle), with an
 * indicator line under the current page that follows the pager as it scrolls. Tapping a tab
 * shows its page. Tabs are TextViews, or views of a custom layout holding a TextView.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The single child of this scroll view; it holds the tab views and draws the indicator.
     */
    private final TabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Zero means no custom layout, so populateTabStrip builds the default bold TextView instead.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * One instance is kept for the view's whole life, so setViewPager can remove the same listener
     * from the previous pager.
     */
    private final PageListener pageListener = new PageListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full width when the tabs are narrower than the view, so
        // the weighted tabs share that width evenly.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /** Tabs are inflated from layoutResId, and their titles go into its TextView textViewId. */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /** Also told of the pager's page changes (the tab strip listens to the pager itself). */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /** Indicator colours, used in turn for the tabs. */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.colors = colors;
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager pager) {
        // Old tabs are dropped first, so calling again, even with null, leaves no tabs from
        // another adapter.
        tabStrip.removeAllViews();
        if (viewPager != null) {
            // Unhooks the previous pager so its scrolling no longer moves this strip.
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        // Without an adapter the strip stays empty, and it is filled again only by another
        // setViewPager call.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView titleView;
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                // Inflated against the strip as parent but not attached, so the layout's params
                // resolve. titleView is null if the layout lacks the id, and the tab is then added
                // without a title.
                titleView = (TextView) tabView.findViewById(tabViewTextViewId);
            } else {
                titleView = createDefaultTabView();
                tabView = titleView;
            }
            if (titleView != null) {
                titleView.setText(adapter.getPageTitle(i));
            }
            // A final copy per iteration, so each click listener keeps its own page index.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the strip's width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            tabStrip.addView(tabView, lp);
            tabView.setSelected(i == viewPager.getCurrentItem());
        }
        // Places the indicator under the current page at once, before any scroll callback arrives.
        tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
    }

    private TextView createDefaultTabView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        // 12dp converted to pixels; at density 2.0 this is 24 px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void scrollToTab(int position, float offset) {
        View child = tabStrip.getChildAt(position);
        if (child != null) {
            // Centres the tab in the view and moves toward the next tab as the offset grows. For a
            // tab at left 300 and width 200, offset 0.5, in a view 600 px wide: 300 + 100 - 200 =
            // 200.
            int target = child.getLeft() + (int) (offset * child.getWidth()) - (getWidth() - child.getWidth()) / 2;
            // Clamped at 0 so the first tabs don't ask for a negative scroll.
            scrollTo(Math.max(0, target), 0);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onPageScrolled(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Exactly the tab at position ends up selected, so selected-state drawables and text
            // colours follow the page.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(i == position);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /** The tabs in a row, with the indicator line drawn under them. */
    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final int thickness;
        /**
         * Package-private so setSelectedIndicatorColors can replace it; by default it holds one
         * colour.
         */
        int[] colors = {0xFF2395EE};
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, and this turns drawing on so the indicator
            // gets painted.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            // A 2dp line; at density 3.0 that is 6 px.
            thickness = (int) (2 * context.getResources().getDisplayMetrics().density);
        }

        void onPageScrolled(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(selectedPosition);
            if (selected == null) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            // Between pages the line is blended from the current tab toward the next. With offset
            // 0.25, current left 0 and next left 200, the left edge is 0.25*200 + 0.75*0 = 50.
            if (selectionOffset > 0f && next != null) {
                left = selectionOffset * next.getLeft() + (1f - selectionOffset) * left;
                right = selectionOffset * next.getRight() + (1f - selectionOffset) * right;
            }
            // Colours repeat by position: with two colours, tab 2 uses the first colour again.
            paint.setColor(colors[selectedPosition % colors.length]);
            // Drawn along the bottom edge of the strip, thickness pixels tall.
            canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
        }
    }
}
