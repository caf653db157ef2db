/*
 * Combines a week bar, a month ViewPager, a year-select pager and a week view into one calendar
 * widget, and switches between year, month and week modes. viewMode records the active mode (0
 * year select, 1 month, 2 week). showYearSelect, showMonthView and showWeekView animate the views
 * out and in and carry the selected date from one mode to the next. Every child shares one
 * CalendarConfig: selectedCalendar, hasScheme and the listener fields all live there and are what
 * the views and callbacks read and write. When attached inside a CalendarLayout, it passes that
 * config and the row height to the parent, and it listens on EventBus for setting changes while
 * attached.
 */
package com.belletro.weather.module.calendar.month;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.module.calendar.week.WeekView;
import com.belletro.weather.module.setting.NamedValue;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weathercal.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CalendarView extends FrameLayout {

    private WeekBar weekBar;
    private YearSelectLayout yearSelectLayout;
    /**
     * Stays null until showWeekView first inflates weekViewStub, hence the null checks in
     * isWeekViewVisible and refreshWeekView.
     */
    private WeekView weekView;
    private ViewStub weekViewStub;
    private RelativeLayout contentFrame;

    /**
     * 月视图ViewPager
     */
    private MonthViewPager monthViewPager;

    /**
     * 年份选择页滑动后待应用的日期
     */
    MCalendar pendingCalendar;


    /**
     * The one config object passed to the week bar, month pager, year layout and parent
     * CalendarLayout, so a change to selectedCalendar here is seen by all of them.
     */
    private CalendarConfig delegate;
    CalendarLayout calendarLayout;

    private int mMode;
    /**
     * 0 means year select, 1 means month, 2 means week; it starts in month mode.
     */
    private int viewMode = 1;

    /**
     * 初始化属性
     */
    public CalendarView(@NonNull Context context) {
        this(context, null);
    }

    public CalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Built from the XML attributes before init, because init hands this config to every child
        // view.
        delegate = new CalendarConfig(context, attrs);
        mMode = SettingPrefs.getDefaultStyle();
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_layout_calendar, this, true);
        contentFrame = (RelativeLayout) findViewById(R.id.frameContent);
        weekViewStub = (ViewStub) findViewById(R.id.weekLayout);
        weekBar = (WeekBar) findViewById(R.id.vp_weekbar);
        weekBar.setup(delegate);
        weekBar.onWeekStartChange(delegate.getWeekStart());
        refreshWeekNumber();

        CalendarUtils.dpToPx(context, 5.0F);

        monthViewPager = (MonthViewPager) findViewById(R.id.vp_calendar);
        // The pager gets the week bar before setup so it can update the bar when the month
        // changes.
        monthViewPager.weekBar = weekBar;
        yearSelectLayout = (YearSelectLayout) findViewById(R.id.selectLayout);

        yearSelectLayout.setBackgroundColor(delegate.getSelectedLunarColor());
        yearSelectLayout.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset,
                                                 int positionOffsetPixels) {

            }

            // The page index is an offset from the minimum year; with minYear 1900, page 125 means
            // 2025. Nothing happens unless a year listener is registered.
            @Override public void onPageSelected(int position) {
                if (delegate.onYearChangeListener != null) {
                    int year = delegate.getMinYear() + position;
                    // Moving to another year stages January 1 of that year; coming back to the
                    // selected year stages the current selection unchanged.
                    if (year != delegate.selectedCalendar.getYear()) {
                        MCalendar mCalendar = new MCalendar();
                        mCalendar.setYear(year);
                        mCalendar.setMonth(1);
                        mCalendar.setDay(1);
                        pendingCalendar = mCalendar;
                    } else {
                        pendingCalendar = delegate.selectedCalendar;
                    }
                    // Reports the staged date, not yet applied, together with the week start.
                    if (delegate.onCalendarLongClickListener != null) {
                        delegate.onCalendarLongClickListener.onCalendarChanged(pendingCalendar,
                                delegate.getWeekStart());
                    }

                    delegate.onYearChangeListener.onYearChanged(year);
                }
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
        delegate.onMonthChangeListener = new OnCalendarChangeListener() {
            @Override public void onCalendarChange(MCalendar calendar, boolean fromUser) {
                // A date in today's year and month is accepted only while the pager is on item
                // monthPosition, the item init opens it on. Any date in another month is always
                // accepted.
                if (calendar.getYear() != delegate.getToday().getYear()
                        || calendar.getMonth() != delegate.getToday().getMonth()
                        || monthViewPager.getCurrentItem() == delegate.monthPosition) {
                    delegate.selectedCalendar = calendar;
                    monthViewPager.updateSelected();
                    if (weekBar != null) {
                        weekBar.onDateSelected(calendar, delegate.getWeekStart(), fromUser);
                    }
                    if (delegate.onCalendarLongClickListener != null) {
                        delegate.onCalendarLongClickListener.onCalendarChanged(delegate.selectedCalendar,
                                delegate.getWeekStart());
                    }
                }
            }
        };

        // The widget opens with today selected. The week bar is told the change did not come from
        // the user.
        delegate.selectedCalendar = delegate.createTodayCalendar();
        weekBar.onDateSelected(delegate.selectedCalendar, delegate.getWeekStart(), false);
        delegate.selectedCalendar.getYear();
        // The pager is configured with the config before it jumps to delegate.monthPosition.
        monthViewPager.setup(delegate);
        monthViewPager.setCurrentItem(delegate.monthPosition);
        yearSelectLayout.setOnMonthSelectedListener(new YearRecyclerView.OnMonthSelectedListener() {
            @Override public void onMonthSelected(int year, int month) {
                // Pager index counted in months from the minimum year and month; with minYear 2000
                // and minMonth 1, March 2002 gives 24 + 3 - 1 = 26.
                int selectedPosition =
                        (year - delegate.getMinYear()) * 12 + month - delegate.getMinMonth();
                delegate.hasScheme = false;
                if (delegate.getToday().getYear() == year
                        && delegate.getToday().getMonth() == month) {
                    // Today's month selects today. Any other month changes the shared
                    // selectedCalendar in place to day 1 of that month.
                    delegate.selectedCalendar = delegate.getToday();
                } else {
                    delegate.selectedCalendar.setYear(year);
                    delegate.selectedCalendar.setMonth(month);
                    delegate.selectedCalendar.setDay(1);
                }
                pendingCalendar = delegate.selectedCalendar;

                // In year mode this hides the year layout and applies pendingCalendar before
                // scrolling the pager.
                showMonthView(selectedPosition);
            }
        });
        // Set up after the month listener is installed, using the same config.
        yearSelectLayout.setup(delegate);

    }


    public int getCurDay() {
        return delegate.getToday().getDay();
    }

    public int getCurMonth() {
        return delegate.getToday().getMonth();
    }

    public int getCurYear() {
        return delegate.getToday().getYear();
    }

    public String getSelectYearStr() {
        // Appends the localized year suffix to the number, for example 2024 followed by
        // R.string.year.
        return delegate.selectedCalendar.getYear() + getContext().getString(R.string.year);
    }

    public String getSelectMonthStr() {
        return delegate.selectedCalendar.getYear()
                + getContext().getString(R.string.year)
                + delegate.selectedCalendar.getMonth()
                + getContext().getString(R.string.month);
    }

    public WeekView getWeekView() {
        return weekView;
    }

    public boolean isYearSelectVisible() {
        return yearSelectLayout.getVisibility() == VISIBLE;
    }

    public boolean isWeekViewVisible() {
        return weekView != null && weekView.getVisibility() == VISIBLE;
    }

    /**
     * 刷新WeekView
     */
    public void refreshWeekView() {
        if (weekView != null) {
            weekView.notifyDataSetChanged();
        }
    }

    /**
     * From year mode it applies the staged date. From week mode it takes the week view's first
     * visible day. In month mode it returns at once, with no animation or callbacks. It then
     * scrolls the pager, brings the week bar and pager back, and notifies the listeners.
     */
    public void showMonthView(int position) {
        if (viewMode == 0) {
            yearSelectLayout.setVisibility(GONE);
            delegate.hasScheme = false;
            if (pendingCalendar != null) {
                delegate.selectedCalendar = pendingCalendar;
            }
        } else if (viewMode == 2) {
            // viewMode only becomes 2 after showWeekView has inflated weekView, so weekView is
            // non-null here.
            weekView.setVisibility(GONE);
            Calendar weekViewFirstDay = weekView.getFirstVisibleDay();
            new SimpleDateFormat("yyyy-MM-dd");
            MCalendar targetMc = new MCalendar();
            Date targetDate = weekViewFirstDay.getTime();
            // The fields are read with date patterns; "MM" numbers months from 1, the same scale
            // MCalendar uses in showWeekView.
            targetMc.setYear(CalendarUtils.getDateField("yyyy", targetDate));
            targetMc.setMonth(CalendarUtils.getDateField("MM", targetDate));
            targetMc.setDay(CalendarUtils.getDateField("dd", targetDate));
            delegate.selectedCalendar = targetMc;
        } else if (viewMode == 1) {
            viewMode = 1;
            return;
        }

        // Jumps without animation while the pager is still shrunk, so it grows back already on the
        // target month.
        scrollToDate(delegate.selectedCalendar.getYear(),
                delegate.selectedCalendar.getMonth(),
                delegate.selectedCalendar.getDay());
        // The week bar may be GONE after a slide-up in showYearSelect or showWeekView. It must be
        // visible before it slides back to a translation of 0.
        weekBar.setVisibility(VISIBLE);
        weekBar.animate()
                .translationY(0)
                .setInterpolator(new LinearInterpolator())
                .setDuration(280)
                .setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        weekBar.setVisibility(VISIBLE);
                    }
                });

        // Year and week transitions shrink the pager to scale 0. This restores it, and the content
        // of the parent CalendarLayout expands only after the pager is full size again.
        monthViewPager.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(180)
                .setInterpolator(new LinearInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        monthViewPager.setVisibility(VISIBLE);
                        monthViewPager.clearAnimation();
                        if (calendarLayout != null) {
                            calendarLayout.expandContent();
                        }
                    }
                });

        viewMode = 1;

        // The date listener gets false for isClick because the selection came from a mode change.
        if (delegate.onDateChangeListener != null) {
            delegate.onDateChangeListener.onDateSelected(delegate.selectedCalendar, false);
        }
        if (delegate.onCalendarLongClickListener != null) {
            delegate.onCalendarLongClickListener.onViewModeChanged(1);
            delegate.onCalendarLongClickListener.onCalendarChanged(delegate.selectedCalendar,
                    delegate.getWeekStart());
        }
    }

    /**
     * position is passed to yearSelectLayout.scrollToYear, which backToToday calls with a calendar
     * year. A second call while the year view is visible only resets viewMode.
     */
    public void showYearSelect(int position) {
        if (isYearSelectVisible()) {
            viewMode = 0;
            return;
        }
        // Leaving week mode hides the week view at once, keeps its first visible day as the
        // selection and scrolls the year layout without the slide-up animation.
        if (viewMode == 2) {
            weekView.setVisibility(GONE);
            Calendar weekViewFirstDay = weekView.getFirstVisibleDay();
            new SimpleDateFormat("yyyy-MM-dd");
            MCalendar targetMc = new MCalendar();
            Date targetDate = weekViewFirstDay.getTime();
            targetMc.setYear(CalendarUtils.getDateField("yyyy", targetDate));
            targetMc.setMonth(CalendarUtils.getDateField("MM", targetDate));
            targetMc.setDay(CalendarUtils.getDateField("dd", targetDate));
            delegate.selectedCalendar = targetMc;
            yearSelectLayout.scrollToYear(position, false);
        } else if (viewMode == 1) {
            // From month mode the week bar slides up by its own height over 260 ms. When the slide
            // ends, the bar is hidden and the year layout is scrolled to position.
            weekBar.animate()
                    .translationY(-weekBar.getHeight())
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(260)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            weekBar.setVisibility(GONE);
                            yearSelectLayout.setVisibility(VISIBLE);
                            yearSelectLayout.scrollToYear(position, false);
                        }
                    });

            monthViewPager.animate()
                    .scaleX(0f)
                    .scaleY(0f)
                    .setDuration(260)
                    .setInterpolator(new LinearInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });

        }
        yearSelectLayout.setVisibility(VISIBLE);
        // hasScheme stays true only while the year view is shown; each exit from year mode sets it
        // back to false.
        delegate.hasScheme = true;
        if (calendarLayout != null) {
            calendarLayout.collapseContent();
        }
        viewMode = 0;
    }

    /**
     * Month mode collapses the content and animates the bar and pager away. Year mode hides the
     * year layout and applies the staged date. Week mode returns without doing anything.
     */
    public void showWeekView() {
        if (viewMode == 1) {
            if (calendarLayout != null) {
                calendarLayout.collapseContent();
            }
            weekBar.animate()
                    .translationY(-weekBar.getHeight())
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(260)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            weekBar.setVisibility(GONE);
                            weekView.setVisibility(VISIBLE);
                        }
                    });
            monthViewPager.animate()
                    .scaleX(0f)
                    .scaleY(0f)
                    .setDuration(260)
                    .setInterpolator(new LinearInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });

        } else if (viewMode == 0) {
            yearSelectLayout.setVisibility(GONE);
            delegate.hasScheme = false;
            if (pendingCalendar != null) {
                delegate.selectedCalendar = pendingCalendar;
            }
        } else if (viewMode == 2) {
            viewMode = 2;
            return;
        }
        // The week view is inflated on first use. It copies the three week listeners from the
        // config only at that moment, so setting them again later does not reach an existing week
        // view.
        if (weekView == null) {
            weekViewStub.inflate();
            weekView = (WeekView) findViewById(R.id.weekView);
            weekView.setOnEventClickListener(delegate.onWeekDateChangeListener);
            weekView.setEmptyViewLongPressListener(delegate.onWeekDateSelectListener);
            weekView.setOnDataChangeListener(delegate.onWeekClickListener);
        }

        MCalendar calendar = delegate.selectedCalendar;
        // MCalendar months count from 1, so 1 is subtracted before building the
        // java.util.Calendar; March (3) is passed as 2.
        Calendar cal = CalendarUtils.toCalendar(calendar.getYear(), calendar.getMonth() - 1,
                calendar.getDay());
        weekView.goToDate(cal, true);
        weekView.setVisibility(VISIBLE);
        viewMode = 2;
        // Logs a week-view exposure event each time the view switches into week mode.
        AnalyticsTracker.obtain("WeekdayExp", EventLabels.EventTypes.EXPOSE).send();
    }

    public void resetToToday() {
        // Scrolls the pager and year layout without animation, then moves an open week view to
        // today as well.
        backToToday(false);
        if (isWeekViewVisible()) {
            weekView.goToToday();
        }
    }


    /**
     * 回到今天
     */
    public void backToToday(boolean smooth) {
        // If today lies outside the configured range, the selection, the views and the listeners
        // are all left unchanged.
        if (CalendarUtils.isCalendarInRange(delegate.getToday(), delegate)) {
            delegate.selectedCalendar = delegate.createTodayCalendar();
            weekBar.onDateSelected(delegate.selectedCalendar, delegate.getWeekStart(), false);
            // The date listener is called only while this view is visible, and with false because
            // the user did not tap a date.
            if (delegate.onDateChangeListener != null && getVisibility() == VISIBLE) {
                delegate.onDateChangeListener.onDateSelected(delegate.selectedCalendar, false);
            }
            monthViewPager.scrollToCurrent(smooth);
            yearSelectLayout.scrollToYear(delegate.getToday().getYear(), smooth);
            if (delegate.onCalendarLongClickListener != null) {
                delegate.onCalendarLongClickListener.onCalendarChanged(delegate.selectedCalendar,
                        delegate.getWeekStart());
            }

        }
    }


    /**
     * 滚动至某个日期
     *
     * @param year  年
     * @param month 月
     * @param day   日
     */
    public void scrollToDate(int year, int month, int day) {
        // Same as scrollToDateWithAnim with the animation turned off.
        scrollToDateWithAnim(year, month, day, false);
    }

    /**
     * 滚动至某个日期
     *
     * @param year  年
     * @param month 月
     * @param day   日
     */
    public void scrollToDateWithAnim(int year, int month, int day, boolean anim) {
        monthViewPager.scrollToCalendar(year, month, day, anim);
    }


    /**
     * 年份切换监听
     */
    public void setOnYearChangeListener(OnYearChangeListener onYearChangeListener) {
        delegate.onYearChangeListener = onYearChangeListener;
    }

    /**
     * 月份切换监听
     */
    public void setOnMonthChangeListener(OnYearMonthSelectedListener onCalendarClickListener) {
        // Stored as onCalendarClickListener; onMonthChangeListener is kept for the internal
        // callback that init installs.
        delegate.onCalendarClickListener = onCalendarClickListener;
    }

    /**
     * 周视图事件点击监听
     */
    public void setOnEventClickListener(WeekView.OnViewModeChangeListener onWeekDateChangeListener) {
        // Passed on to the week view only when it is first inflated in showWeekView.
        delegate.onWeekDateChangeListener = onWeekDateChangeListener;
    }

    /**
     * 周视图空白处长按监听
     */
    public void setEmptyViewLongPressListener(WeekView.OnWeekDateSelectListener onWeekDateSelectListener) {
        delegate.onWeekDateSelectListener = onWeekDateSelectListener;
    }

    /**
     * 周视图日期变化监听
     */
    public void setOnWeekViewDateChangeListener(WeekView.OnEmptyViewLongPressListener onWeekClickListener) {
        // Like the other week listeners, this is copied into the week view only when it is
        // inflated.
        delegate.onWeekClickListener = onWeekClickListener;
    }

    /**
     * 日期选择监听
     */
    public void setOnDateSelectedListener(OnDateSelectedListener onDateChangeListener) {
        delegate.onDateChangeListener = onDateChangeListener;
    }


    /**
     * Only a selection inside the configured range is reported, and isClick is false.
     */
    public void dispatchDateSelect() {
        if (delegate.onDateChangeListener != null) {
            if (CalendarUtils.isCalendarInRange(delegate.selectedCalendar, delegate)) {
                delegate.onDateChangeListener.onDateSelected(delegate.selectedCalendar, false);
            }
        }
    }

    /**
     * 日期长按监听
     */
    public void setOnDateLongClickListener(OnDateLongClickListener onDateSelectListener) {
        delegate.onDateSelectListener = onDateSelectListener;
    }

    /**
     * 月份、周切换监听
     */
    public void setOnViewModeChangeListener(OnViewModeChangeListener onCalendarLongClickListener) {
        // Receives onViewModeChanged and onCalendarChanged from year-page swipes, month-mode
        // switches, back-to-today and month-pager changes.
        delegate.onCalendarLongClickListener = onCalendarLongClickListener;
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The row height must be copied before calendarLayout.setup, because setup uses it to work
        // out the scroll offset of the selected day.
        if (getParent() != null && getParent() instanceof CalendarLayout) {
            calendarLayout = (CalendarLayout) getParent();
            calendarLayout.mItemHeight = delegate.getMonthViewItemHeight();
            monthViewPager.calendarLayout = calendarLayout;
            calendarLayout.weekBar = weekBar;
            calendarLayout.setup(delegate);
        }
        // Registers on every attach, matched by the unregister in onDetachedFromWindow, so setting
        // events arrive only while the view is on screen.
        EventBus.getDefault().register(this);
    }

    public void setSchemeDate(List<MCalendar> mSchemeDates) {
        // Replaces the whole list of marked dates, then has the pager redraw them.
        delegate.schemes = mSchemeDates;
        monthViewPager.updateScheme();
    }

    public MCalendar getSelectedCalendar() {
        return delegate.selectedCalendar;
    }

    public int getWeekStart() {
        return delegate.getWeekStart();
    }

    public void refreshWeekNumber() {
    }

    @Override protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onSettingChangeEvent(NamedValue namedValue) {
        if ("show_week_num".equals(namedValue.name)) {
            refreshWeekNumber();
        } else if ("week_start".equals(namedValue.name)) {
            // A new week start is read from the preferences and pushed to the week bar, pager and
            // year layout, then the pager scrolls back to the selected date under the new layout.
            delegate.setWeekStart(SettingPrefs.getWeekStart());
            weekBar.onWeekStartChange(delegate.getWeekStart());
            monthViewPager.setup(delegate);
            yearSelectLayout.setup(delegate);
            MCalendar calendar = delegate.selectedCalendar;
            scrollToDate(calendar.getYear(), calendar.getMonth(), calendar.getDay());
            // The week view is updated only if it has already been inflated.
            if (weekView != null) {
                weekView.setFirstDayOfWeek(delegate.getWeekStart());
            }
        }
    }

    public void refreshMonthView() {
        if (monthViewPager != null) {
            monthViewPager.notifyDataSetChanged();
        }
    }

    public MonthView getCurrentMonthView() {
        return monthViewPager != null ? monthViewPager.getCurMonthView() : null;
    }

    public void setWeekBarWeekEndColor(@ColorInt int color) {
        if (weekBar != null) {
            weekBar.setWeekendColor(color, delegate.getWeekStart());
        }
    }

    public void setWeekBarBg(@ColorInt int color) {
        if (weekBar != null) {
            weekBar.setBackgroundColor(color);
        }
    }

    public void setWeekBarTextColor(@ColorInt int color) {
        if (weekBar != null) {
            weekBar.setPerWeekColor(color);
        }
    }

    public void setItemHeight(int height) {
        // Changes the config only; an attached CalendarLayout copied the height in
        // onAttachedToWindow and keeps the old value.
        if (delegate != null) {
            delegate.setMonthViewItemHeight(height);
        }
    }

    /**
     * 日期选择监听
     */
    public interface OnDateSelectedListener {
        /**
         * 日期选择回调
         *
         * @param calendar  选择的日期 {@link MCalendar}
         * @param isClick 是否点击选择
         */
        void onDateSelected(MCalendar calendar, boolean isClick);
    }


    /**
     * 内部回调接口
     */
    interface OnCalendarChangeListener {
        /**
         * Implemented in init and stored as delegate.onMonthChangeListener. fromUser is passed
         * through to the week bar.
         */
        void onCalendarChange(MCalendar calendar, boolean fromUser);
    }


    /**
     * 日期长按监听
     */
    public interface OnDateLongClickListener {
        void onDateLongClick(MCalendar calendar);
    }

    /**
     * 视图模式及选中日期变化监听
     */
    public interface OnViewModeChangeListener {
        /**
         * showMonthView reports 1 here; the values follow viewMode.
         */
        void onViewModeChanged(int viewMode);

        /**
         * Receives the newly selected or staged date together with the current week start.
         */
        void onCalendarChanged(MCalendar calendar, int weekStart);
    }

    public interface OnYearChangeListener {
        void onYearChanged(int year);
    }

    public interface OnYearMonthSelectedListener {
        void onYearMonthSelected(int year, int month);
    }
}
