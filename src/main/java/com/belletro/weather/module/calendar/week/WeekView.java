/*
 * Draws a seven-day week: a header of weekday names and dates, a strip of all-day events, and a
 * 24-hour grid that scrolls vertically, with timed events placed by their start and end minutes.
 * firstVisibleDay anchors every column. goToDate moves it and clears and reloads the events
 * through the presenter whenever the first day falls in a month other than loadedMonth; the
 * presenter delivers them through showEvents. A GestureDetector turns drags into scrollY,
 * horizontal flings into week moves, taps into an event-list dialog, and long presses on empty
 * grid into a time passed to the listener.
 */
package com.belletro.weather.module.calendar.week;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.belletro.weather.module.calendar.month.CalendarUtils;
import com.belletro.weather.module.calendar.month.MonthUtils;
import com.belletro.weather.module.setting.SettingPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One week of events: a header with the seven days, a row of all-day events and a scrollable
 * 24-hour grid of timed events. A horizontal fling moves a week, a tap on events lists them in a
 * WeekEventDialogView, a long press on an empty hour reports that time. Events come from a
 * WeekPresenter for the month of the first day and its neighbours.
 */
public class WeekView extends View implements WeekContract.View2 {
    /**
     * Indexed by DAY_OF_WEEK minus one, so Calendar.SUNDAY (1) takes the first entry.
     */
    private static final String[] DAY_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Paint eventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint todayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final WeekPresenter presenter = new WeekPresenter();

    private final int headerHeight;
    private final int allDayHeight;
    private final int hourHeight;
    private final int timeColumnWidth;
    /**
     * Pixels the hour grid is scrolled down; onScroll keeps it between 0 and the part of the grid
     * that does not fit.
     */
    private float scrollY;

    private int firstDayOfWeek = SettingPrefs.getWeekStart();
    private Calendar firstVisibleDay;
    /**
     * Year times 12 plus the zero-based month of the first visible day at the last request, or -1
     * before any request.
     */
    private int loadedMonth = -1;
    private List<WeekViewEvent> events = new ArrayList<>();

    private OnWeekDateSelectListener emptyViewLongPressListener;
    private OnEmptyViewLongPressListener dateChangeListener;
    private OnViewModeChangeListener eventClickListener;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = CalendarUtils.dpToPx(context, 48);
        allDayHeight = CalendarUtils.dpToPx(context, 24);
        hourHeight = CalendarUtils.dpToPx(context, 48);
        timeColumnWidth = CalendarUtils.dpToPx(context, 40);
        textPaint.setTextSize(CalendarUtils.dpToPx(context, 12));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFFFFFFFF);
        linePaint.setColor(0x33FFFFFF);
        eventTextPaint.setTextSize(CalendarUtils.dpToPx(context, 11));
        eventTextPaint.setColor(0xFFFFFFFF);
        todayPaint.setColor(0x33FFFFFF);
        gestureDetector = new GestureDetector(context, new GestureListener());
        // Runs before the view is attached, so it only records loadedMonth; onAttachedToWindow
        // makes the first load.
        goToDate(Calendar.getInstance(), false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.attach(this);
        // Loads the current week's events now that the presenter is attached and can deliver them.
        notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        presenter.detach();
        super.onDetachedFromWindow();
    }

    /** Called with a long-pressed empty time. */
    public interface OnWeekDateSelectListener {
        void onEmptyViewLongPress(Calendar time);
    }

    /** Called with the first day whenever another week is shown. */
    public interface OnEmptyViewLongPressListener {
        void onWeekDateChanged(Calendar firstDay);
    }

    /** Kept for the host; taps on events open the event list of this view. */
    public interface OnViewModeChangeListener {
    }

    public void setEmptyViewLongPressListener(OnWeekDateSelectListener listener) {
        emptyViewLongPressListener = listener;
    }

    public void setOnDataChangeListener(OnEmptyViewLongPressListener listener) {
        dateChangeListener = listener;
    }

    public void setOnEventClickListener(OnViewModeChangeListener listener) {
        eventClickListener = listener;
    }

    /** firstDayOfWeek is a Calendar day-of-week constant. */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        // Snaps the shown week to the new start day; the date change listener is not told.
        goToDate(firstVisibleDay, false);
    }

    public Calendar getFirstVisibleDay() {
        // Returns a copy, so callers can change it without moving the view.
        return (Calendar) firstVisibleDay.clone();
    }

    public void goToToday() {
        goToDate(Calendar.getInstance(), true);
    }

    /** Shows the week holding date; notify tells the date change listener. */
    public void goToDate(Calendar date, boolean notify) {
        // CalendarUtils.getWeekStart takes a one-based month, hence the plus one.
        firstVisibleDay = CalendarUtils.getWeekStart(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH), firstDayOfWeek);
        // Events are cleared and reloaded only when the first day moves into another month; a move
        // within the same month keeps the loaded list.
        if (firstVisibleDay.get(Calendar.YEAR) * 12 + firstVisibleDay.get(Calendar.MONTH) != loadedMonth) {
            events = new ArrayList<>();
            notifyDataSetChanged();
        }
        if (notify && dateChangeListener != null) {
            // The listener gets a copy of the first day, not the field itself.
            dateChangeListener.onWeekDateChanged(getFirstVisibleDay());
        }
        invalidate();
    }

    /** Reloads the events of the shown weeks. */
    public void notifyDataSetChanged() {
        // loadedMonth is set even while the view is detached, so a later goToDate in the same
        // month does not request again; onAttachedToWindow makes that load.
        loadedMonth = firstVisibleDay.get(Calendar.YEAR) * 12 + firstVisibleDay.get(Calendar.MONTH);
        // the presenter hands the events to this view only while attached
        if (isAttachedToWindow()) {
            presenter.load(loadedMonth);
        }
    }

    @Override
    public void showEvents(List<WeekViewEvent> events) {
        this.events = events;
        invalidate();
    }

    private float columnWidth() {
        // Seven equal columns share the width to the right of the time column.
        return (getWidth() - timeColumnWidth) / 7f;
    }

    private float gridTop() {
        return headerHeight + allDayHeight;
    }

    private Calendar dayOfColumn(int column) {
        Calendar day = (Calendar) firstVisibleDay.clone();
        day.add(Calendar.DAY_OF_MONTH, column);
        return day;
    }

    private static Calendar displayStart(WeekViewEvent e) {
        // When the event has rect times, those decide where it is drawn; otherwise its own start
        // and end do.
        return e.getRectStart() != null ? e.getRectStart() : e.getStartTime();
    }

    private static Calendar displayEnd(WeekViewEvent e) {
        return e.getRectEnd() != null ? e.getRectEnd() : e.getEndTime();
    }

    /** Where e is drawn in the column of day, or null when it is not shown there. */
    private RectF eventRect(WeekViewEvent e, int column) {
        Calendar day = dayOfColumn(column);
        Calendar start = MonthUtils.startOfDay(displayStart(e));
        Calendar end = MonthUtils.startOfDay(displayEnd(e));
        // A column shows the event only when its day lies between the days of the display start
        // and end, both included.
        if (day.before(start) || day.after(end)) {
            return null;
        }
        // A timed event that ends exactly at midnight of a later day gets no empty block on that
        // day.
        if (!e.isAllDay() && day.after(start) && day.getTimeInMillis() == displayEnd(e).getTimeInMillis()) {
            return null;
        }
        float left = timeColumnWidth + column * columnWidth() + 1;
        float right = left + columnWidth() - 2;
        if (e.isAllDay()) {
            return new RectF(left, headerHeight + 2, right, headerHeight + allDayHeight - 2);
        }
        Calendar from = displayStart(e);
        Calendar to = displayEnd(e);
        // Top and bottom are minutes from midnight. On the start day the block begins at the start
        // minute, and on later days at 0. On the end day it stops at the end minute, but at least
        // 30 minutes below the top. With an hourHeight of 48 px, a 9:00 to 9:10 event gets top 540
        // and bottom 570, drawn 432 to 456 px below the grid top before scrolling.
        float top = start.equals(day) ? minutes(from) : 0;
        float bottom = end.equals(day) ? Math.max(minutes(to), top + 30) : 24 * 60;
        return new RectF(left, gridTop() - scrollY + top * hourHeight / 60f, right,
                gridTop() - scrollY + bottom * hourHeight / 60f);
    }

    private static int minutes(Calendar c) {
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float columnWidth = columnWidth();
        Calendar today = MonthUtils.startOfDay(Calendar.getInstance());
        // hour grid
        canvas.save();
        // The clip keeps hour lines and labels scrolled upward from painting over the header and
        // the all-day strip.
        canvas.clipRect(0, gridTop(), getWidth(), getHeight());
        for (int hour = 0; hour < 24; hour++) {
            float y = gridTop() - scrollY + hour * hourHeight;
            canvas.drawLine(timeColumnWidth, y, getWidth(), y, linePaint);
            canvas.drawText(String.format("%02d:00", hour), timeColumnWidth / 2f, y + textPaint.getTextSize(), textPaint);
        }
        canvas.restore();
        // header
        for (int i = 0; i < 7; i++) {
            Calendar day = dayOfColumn(i);
            float cx = timeColumnWidth + (i + 0.5f) * columnWidth;
            if (day.equals(today)) {
                // The today highlight covers the full height of the column, header included.
                canvas.drawRect(cx - columnWidth / 2, 0, cx + columnWidth / 2, getHeight(), todayPaint);
            }
            canvas.drawText(DAY_NAMES[day.get(Calendar.DAY_OF_WEEK) - 1], cx, headerHeight / 2f - 2, textPaint);
            canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), cx,
                    headerHeight / 2f + textPaint.getTextSize(), textPaint);
        }
        canvas.drawLine(0, gridTop(), getWidth(), gridTop(), linePaint);
        // events
        for (WeekViewEvent e : events) {
            for (int i = 0; i < 7; i++) {
                RectF rect = eventRect(e, i);
                // Timed blocks scrolled wholly above the grid are skipped.
                if (rect == null || (!e.isAllDay() && rect.bottom < gridTop())) {
                    continue;
                }
                eventPaint.setColor(e.getColor());
                canvas.save();
                // All-day events may paint from the bottom of the header down, timed ones only
                // below the grid top, so timed blocks scrolled upward are cut at the edge of the
                // grid.
                canvas.clipRect(0, e.isAllDay() ? headerHeight : gridTop(), getWidth(), getHeight());
                canvas.drawRoundRect(rect, 4, 4, eventPaint);
                if (e.getName() != null) {
                    // At most the first four characters of the name are drawn.
                    canvas.drawText(e.getName(), 0, Math.min(e.getName().length(), 4), rect.left + 4,
                            rect.top + eventTextPaint.getTextSize() + 2, eventTextPaint);
                }
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event lets the detector receive the later scroll, fling, tap and
            // long-press callbacks.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The furthest scroll is the height of the 24-hour grid less the visible grid height,
            // never below 0. With hourHeight 96 and 1000 px of visible grid, that is 2304 minus
            // 1000, or 1304 px.
            float max = Math.max(0, 24 * hourHeight - (getHeight() - gridTop()));
            scrollY = Math.max(0, Math.min(max, scrollY + distanceY));
            invalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only a mostly horizontal fling changes the week. A leftward fling (negative
            // velocity) goes forward seven days and a rightward one goes back; the listener is
            // told either way.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                Calendar day = getFirstVisibleDay();
                day.add(Calendar.DAY_OF_MONTH, velocityX < 0 ? 7 : -7);
                goToDate(day, true);
                return true;
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            ArrayList<WeekViewEvent> hit = new ArrayList<>();
            RectF first = null;
            // Collects every event whose block in some column holds the tap point; the dialog is
            // placed at the first such block.
            for (WeekViewEvent event : events) {
                for (int i = 0; i < 7; i++) {
                    RectF rect = eventRect(event, i);
                    if (rect != null && rect.contains(e.getX(), e.getY())) {
                        if (first == null) {
                            first = rect;
                        }
                        hit.add(event);
                    }
                }
            }
            // The dialog opens only from an Activity context; otherwise the tap is not consumed.
            if (first != null && getContext() instanceof Activity) {
                WeekEventDialogView dialog = new WeekEventDialogView(getContext());
                dialog.setBounds(gridTop(), getHeight());
                dialog.show(first, hit);
                return true;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Presses on the time column, the header or the all-day strip are ignored.
            if (emptyViewLongPressListener == null || e.getX() < timeColumnWidth || e.getY() < gridTop()) {
                return;
            }
            // A press at the right edge can compute column 7, so the column is capped at 6 where
            // it is used.
            int column = (int) ((e.getX() - timeColumnWidth) / columnWidth());
            for (WeekViewEvent event : events) {
                RectF rect = eventRect(event, Math.min(column, 6));
                // A press on a timed event's block is not an empty slot, so no time is reported.
                if (rect != null && !event.isAllDay() && rect.contains(e.getX(), e.getY())) {
                    return;
                }
            }
            Calendar time = dayOfColumn(Math.min(column, 6));
            // Minutes count from the grid top plus the scroll offset: with hourHeight 48 px and a
            // press 300 px into the grid, that is 375 minutes, or hour 6. Only HOUR_OF_DAY is set,
            // capped at 23; the other fields keep the values of the first visible day.
            int minutes = (int) ((e.getY() - gridTop() + scrollY) * 60 / hourHeight);
            time.set(Calendar.HOUR_OF_DAY, Math.min(23, minutes / 60));
            emptyViewLongPressListener.onEmptyViewLongPress(time);
        }
    }
}
