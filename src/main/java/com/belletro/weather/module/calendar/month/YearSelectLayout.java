/*
 * Pages through the years of the range, one YearRecyclerView each, with page p showing year
 * minimum + p. setup installs the adapter and opens the page of today's year. The month listener
 * is passed to pages as they are created, and setOnMonthSelectedListener also sets it on pages
 * that already exist.
 */
package com.belletro.weather.module.calendar.month;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages through the years of the configured range, one YearRecyclerView per year; page 0 is the
 * minimum year.
 */
public class YearSelectLayout extends ViewPager {
    private CalendarConfig config;
    private YearRecyclerView.OnMonthSelectedListener listener;

    public YearSelectLayout(Context context) {
        this(context, null);
    }

    public YearSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setup(CalendarConfig config) {
        this.config = config;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Years counted inclusively: a minimum of Y and a maximum of Y + 2 give 3 pages.
                return YearSelectLayout.this.config.getMaxYear() - YearSelectLayout.this.config.getMinYear() + 1;
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                YearRecyclerView view = new YearRecyclerView(getContext());
                view.setup(YearSelectLayout.this.config);
                view.init(YearSelectLayout.this.config.getMinYear() + position);
                // Pages created later get the listener here; already attached pages get it from
                // setOnMonthSelectedListener.
                view.setOnMonthSelectedListener(listener);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Opens on today's year; ViewPager clamps an out-of-range position to the first or last
        // page.
        setCurrentItem(config.getToday().getYear() - config.getMinYear(), false);
    }

    void setOnMonthSelectedListener(YearRecyclerView.OnMonthSelectedListener listener) {
        this.listener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            ((YearRecyclerView) getChildAt(i)).setOnMonthSelectedListener(listener);
        }
    }

    void scrollToYear(int year, boolean smooth) {
        // Ignored before setup, since the minimum year is not known yet.
        if (config != null) {
            setCurrentItem(year - config.getMinYear(), smooth);
        }
    }
}
