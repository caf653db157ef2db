/*
 * Pages through the months, keeping each page position and its year and month in step with one
 * formula in both directions. Each page is a new WeatherMonthView, tagged with its position so
 * getCurMonthView can find it. The pager shares the config's selectedCalendar with the month
 * views. The mScrollingToCalendar flag stops onMonthSelected from replacing the selection when the
 * page moves under program control. setup must run before any other method, since they all read
 * mDelegate.
 */
package com.belletro.weather.module.calendar.month;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belletro.weather.module.calendar.WeatherMonthView;

/**
 * Pages through the months of the configured range, one MonthView per page; page 0 is the
 * minimum year and month. Swiping to another month selects its first day, or today in today's
 * month.
 */
public class MonthViewPager extends ViewPager {
    WeekBar weekBar;
    CalendarLayout calendarLayout;
    private CalendarConfig mDelegate;
    /**
     * Months counted inclusively: from month 3 of year Y to month 2 of year Y + 1 gives 12 + 2 - 3
     * + 1 = 12 pages.
     */
    private int mMonthCount;
    /** Set while the pager moves for scrollToCalendar or setup, whose selection must be kept. */
    private boolean mScrollingToCalendar;

    public MonthViewPager(Context context) {
        this(context, null);
    }

    public MonthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onMonthSelected(position);
            }
        });
    }

    /** (Re)builds every page from the config; also used after the week start changed. */
    void setup(CalendarConfig config) {
        mDelegate = config;
        mMonthCount = (config.getMaxYear() - config.getMinYear()) * 12
                + config.getMaxMonth() - config.getMinMonth() + 1;
        // If installing the new adapter moved the current page, the old page is restored with the
        // flag set, so the restore keeps the selection.
        int current = getCurrentItem();
        setAdapter(new MonthAdapter());
        if (current != getCurrentItem()) {
            mScrollingToCalendar = true;
            setCurrentItem(current, false);
        }
    }

    private void onMonthSelected(int position) {
        if (mDelegate == null) {
            return;
        }
        // The flag is consumed by the first page selection after it is set. It is set only when
        // the page actually changes, so it is not left pending.
        if (mScrollingToCalendar) {
            mScrollingToCalendar = false;
            return;
        }
        // Position 11 with a minimum month of 3 gives (11 + 2) / 12 = 1, which is the minimum year
        // + 1, and month 13 % 12 + 1 = 2.
        int year = (position + mDelegate.getMinMonth() - 1) / 12 + mDelegate.getMinYear();
        int month = (position + mDelegate.getMinMonth() - 1) % 12 + 1;
        MCalendar today = mDelegate.getToday();
        MCalendar calendar;
        // Today's month selects today; any other month selects its day 1.
        if (today.getYear() == year && today.getMonth() == month) {
            calendar = mDelegate.createTodayCalendar();
        } else {
            calendar = new MCalendar();
            calendar.setYear(year);
            calendar.setMonth(month);
            calendar.setDay(1);
            calendar.setCurrentMonth(true);
            CalendarUtil.initCalendar(calendar);
        }
        // Listeners run in this order: month change, then the pages re-mark the selection, then
        // date change, then year and month selected.
        mDelegate.selectedCalendar = calendar;
        if (mDelegate.onMonthChangeListener != null) {
            mDelegate.onMonthChangeListener.onCalendarChange(calendar, false);
        }
        updateSelected();
        if (mDelegate.onDateChangeListener != null) {
            mDelegate.onDateChangeListener.onDateSelected(calendar, false);
        }
        if (mDelegate.onCalendarClickListener != null) {
            mDelegate.onCalendarClickListener.onYearMonthSelected(year, month);
        }
    }

    private int getPosition(int year, int month) {
        // Inverse of the mapping in onMonthSelected: year minimum + 1, month 2 with a minimum
        // month of 3 gives 12 + 2 - 3 = 11.
        return (year - mDelegate.getMinYear()) * 12 + month - mDelegate.getMinMonth();
    }

    /** Selects the date and shows its month. */
    void scrollToCalendar(int year, int month, int day, boolean smooth) {
        MCalendar calendar = new MCalendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setCurrentMonth(true);
        calendar.setCurrentDay(calendar.equals(mDelegate.getToday()));
        CalendarUtil.initCalendar(calendar);
        // The selection is set before paging, because a page created by the move calls
        // updateSelected in initMonth and reads it.
        mDelegate.selectedCalendar = calendar;
        int position = getPosition(year, month);
        if (position != getCurrentItem()) {
            mScrollingToCalendar = true;
            setCurrentItem(position, smooth);
        }
        updateSelected();
        // weekBar may be unset; when set, it marks the weekday of the selected date.
        if (weekBar != null) {
            weekBar.onDateSelected(calendar, mDelegate.getWeekStart(), false);
        }
    }

    /** Shows today's month; the caller has already selected today. */
    void scrollToCurrent(boolean smooth) {
        // Moves only when the current page differs from the config's monthPosition; otherwise the
        // flag would stay set.
        if (mDelegate.monthPosition != getCurrentItem()) {
            mScrollingToCalendar = true;
            setCurrentItem(mDelegate.monthPosition, smooth);
        }
        updateSelected();
    }

    MonthView getCurMonthView() {
        // Pages carry their position as an Integer tag, and findViewWithTag matches it by equals.
        // The result is null if that page has not been created.
        return (MonthView) findViewWithTag(getCurrentItem());
    }

    /** Redraws every page, as when the weather of the days changed. */
    void notifyDataSetChanged() {
        // Only pages currently attached as children are redrawn; other pages draw fresh when they
        // are created.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }

    /** Copies the config's schemes onto every page. */
    void updateScheme() {
        for (int i = 0; i < getChildCount(); i++) {
            ((MonthView) getChildAt(i)).update();
        }
    }

    void updateSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            ((MonthView) getChildAt(i)).updateSelected();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same height as a MonthView, without its top offset.
        int height = mDelegate != null ? mDelegate.getMonthViewItemHeight() * MonthView.ROWS : 0;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mMonthCount;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and recreate every page when the data changes.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MonthView view = new WeatherMonthView(getContext());
            view.mMonthViewPager = MonthViewPager.this;
            view.mCalendarLayout = calendarLayout;
            view.setup(mDelegate);
            view.setTag(position);
            // Same position mapping as onMonthSelected.
            view.initMonth((position + mDelegate.getMinMonth() - 1) / 12 + mDelegate.getMinYear(),
                    (position + mDelegate.getMinMonth() - 1) % 12 + 1);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            MonthView view = (MonthView) object;
            view.destroy();
            container.removeView(view);
        }
    }
}
