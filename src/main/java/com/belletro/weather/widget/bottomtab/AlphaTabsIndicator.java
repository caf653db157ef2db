/*
 * setViewPager links the children already in this row to a ViewPager. Each child gets a click
 * listener that marks it selected, jumps the pager to its position and notifies the listener, and
 * a page listener keeps the selection in step with swipes. Tabs are matched to pages by child
 * index, so the children must be in place before setViewPager runs.
 */
package com.belletro.weather.widget.bottomtab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The bottom tab bar: a row of AlphaTabViews, one per page of a ViewPager. Tapping a tab shows
 * its page without animation and reports the tab's position; turning pages selects their tab.
 */
public class AlphaTabsIndicator extends LinearLayout {

    private ViewPager viewPager;
    private TabClickListener listener;

    public AlphaTabsIndicator(Context context) {
        this(context, null);
    }

    public AlphaTabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabChangedListner(TabClickListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                    // The jump is skipped when the page is already shown; passing false turns off
                    // the slide animation.
                    if (viewPager != null && viewPager.getCurrentItem() != position) {
                        viewPager.setCurrentItem(position, false);
                    }
                    if (listener != null) {
                        listener.onTabClick(position);
                    }
                }
            });
        }
        if (pager != null) {
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    selectTab(position);
                }
            });
            // Marks the current page's tab at once, since onPageSelected fires only on later
            // changes.
            selectTab(pager.getCurrentItem());
        }
    }

    /** Picks the tab as a tap on it would. */
    public void setTabCurrenItem(int position) {
        // Runs the tab's click listener, so before setViewPager has attached one, nothing happens.
        getChildAt(position).performClick();
    }

    public AlphaTabView getTabView(int position) {
        return (AlphaTabView) getChildAt(position);
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
