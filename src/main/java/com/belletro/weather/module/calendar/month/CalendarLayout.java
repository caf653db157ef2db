/*
 * Hosts the month pager, a content view chosen by the cl_content_view attribute and the
 * year-select layout in a vertical stack, and slides the content view away or back when the
 * calendar changes mode. onFinishInflate looks up the child views. The owning CalendarView then
 * sets mItemHeight and weekBar and calls setup, which turns the selected day into a vertical
 * scroll offset. collapseContent and expandContent both drive the content view's shared
 * ViewPropertyAnimator.
 */
package com.belletro.weather.module.calendar.month;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.belletro.weathercal.R;

public final class CalendarLayout extends LinearLayout {

    MonthViewPager monthViewPager;

    ViewGroup mContentView;

    YearSelectLayout yearSelectLayout;

    WeekBar weekBar;

    private int contentViewId;

    //滚动偏移值
    private int scrollOffset = 0;

    int mItemHeight;

    /**
     * Shared configuration; it stays null until setup runs.
     */
    private CalendarConfig delegate;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarLayout);
        // The content view's id; it is 0 when the attribute is absent.
        contentViewId = a.getResourceId(R.styleable.CalendarLayout_cl_content_view, 0);
        a.recycle();

    }


    /**
     * The caller must set mItemHeight before this call, because selectDay multiplies by it;
     * CalendarView does so in onAttachedToWindow.
     */
    void setup(CalendarConfig delegate) {
        this.delegate = delegate;
        selectDay(delegate.selectedCalendar);
    }

    /**
     * 计算滚动偏移值
     */
    private void selectDay(MCalendar selectedCalendar) {
        // The day's cell index in the month grid is the leading offset for the week start plus day
        // - 1; for example, an offset of 3 and day 5 give index 7.
        int position = CalendarUtils.getMonthViewStartDiff(selectedCalendar, delegate.getWeekStart())
                + selectedCalendar.getDay() - 1;
        setSelectPosition(position);
    }

    void setSelectPosition(int position) {
        // For a non-negative index this is (position / 7) rows of mItemHeight; index 7 gives (14 /
        // 7 - 1) = 1 row, and index 6 gives (13 / 7 - 1) = 0 rows.
        scrollOffset = ((position + 7) / 7 - 1) * mItemHeight;
    }

    void setSelectWeek(int selectWeek) {
        // selectWeek counts from 1, so week 1 gives an offset of 0 and week 3 gives two row
        // heights.
        scrollOffset = (selectWeek - 1) * mItemHeight;
    }


    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        monthViewPager = (MonthViewPager) findViewById(R.id.vp_calendar).findViewById(R.id.vp_calendar);
        // Uses the id read in the constructor; mContentView can be null, which is why the
        // animation methods check it.
        mContentView = (ViewGroup) findViewById(contentViewId);
        yearSelectLayout = (YearSelectLayout) findViewById(R.id.selectLayout);
    }

    void collapseContent() {
        if (mContentView != null) {
            mContentView.animate()
                    .translationY(getHeight() - monthViewPager.getHeight())
                    .setDuration(220)
                    .setInterpolator(new LinearInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mContentView.setVisibility(View.INVISIBLE);
                            mContentView.clearAnimation();
                        }
                    });
        }
    }

    void expandContent() {
        if (mContentView != null) {
            // Starts from the collapsed offset, so the content always slides up from the bottom
            // even if the collapse animation had not finished.
            mContentView.setTranslationY(getHeight() - monthViewPager.getHeight());  // reset the translation Y
            mContentView.setVisibility(View.VISIBLE);
            mContentView.animate()
                    .translationY(0)
                    .setDuration(180)
                    .setInterpolator(new LinearInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mContentView.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    public CalendarConfig getDelegate() {
        return delegate;
    }
}
