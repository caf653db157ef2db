/*
 * Builds and draws the 42 day cells of one month. The pager calls setup first, so paints,
 * baselines and item height are ready, then initMonth, which fills the cells and runs update and
 * updateSelected. update copies the config's schemes onto the cells. updateSelected finds the cell
 * of the config's shared selectedCalendar. onDraw lays the cells out by index and hands each one
 * to the subclass hooks. Taps write the shared selection and notify the config's listeners.
 */
package com.belletro.weather.module.calendar.month;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One month of the month pager: six rows of seven day cells, the days of the neighbouring months
 * filling the first and last rows. Subclasses draw each cell in onDrawSelected and onDrawDay; a
 * tap selects a day, a long press reports it.
 */
public abstract class MonthView extends BaseView {
    /**
     * initMonth always fills ROWS * 7 cells, and both this view and the pager size their height by
     * this row count.
     */
    static final int ROWS = 6;

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mOtherMonthSchemeTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();

    /** Baselines and the circle centre, measured from the top of a cell. */
    protected float mTextBaseLine;
    protected float mLunarBaseLine;
    protected float mSchemeBaseLine;
    protected int mCircleCenterOffset;

    MonthViewPager mMonthViewPager;
    private int mYear;
    private int mMonth;

    public MonthView(Context context) {
        super(context);
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurMonthLunarTextPaint,
                mOtherMonthLunarTextPaint, mSchemeTextPaint, mOtherMonthSchemeTextPaint, mSelectTextPaint}) {
            paint.setAntiAlias(true);
            // With centre alignment the x given to drawText is the middle of the text, so
            // subclasses can draw at a cell's centre.
            paint.setTextAlign(Paint.Align.CENTER);
        }
    }

    @Override
    public void setup(CalendarConfig config) {
        super.setup(config);
        // The non-default style uses fixed white-based colours instead of the config's colours.
        boolean defaultStyle = isDefaultStyle();
        mCurMonthTextPaint.setColor(defaultStyle ? config.getWorkdayTextColor() : 0xFFFFFFFF);
        mOtherMonthTextPaint.setColor(defaultStyle ? config.getPrevMonthTextColor() : 0x4FFFFFFF);
        mCurMonthLunarTextPaint.setColor(defaultStyle ? config.getLunarTextColor() : 0xCCFFFFFF);
        mOtherMonthLunarTextPaint.setColor(defaultStyle ? config.getNextMonthTextColor() : 0x4FFFFFFF);
        mSchemeTextPaint.setColor(0xFFFFFFFF);
        mOtherMonthSchemeTextPaint.setColor(0x4FFFFFFF);
        mSelectTextPaint.setColor(defaultStyle ? config.getSelectedTextColor() : 0xFF55AEF0);
        if (!defaultStyle) {
            // Only the non-default style overrides the selection paint's colour; in the default
            // style it keeps the colour it already had.
            mSelectedPaint.setColor(0xFFFFFFFF);
        }
        // The selection stroke is 1dp, converted to pixels for this screen.
        mSelectedPaint.setStrokeWidth(CalendarUtils.dpToPx(getContext(), 1));

        int daySize = getMonthFontSize();
        mCurMonthTextPaint.setTextSize(daySize);
        mOtherMonthTextPaint.setTextSize(daySize);
        mSelectTextPaint.setTextSize(daySize);
        mCurMonthLunarTextPaint.setTextSize(config.getSchemeRadius());
        mOtherMonthLunarTextPaint.setTextSize(config.getSchemeRadius());
        mSchemeTextPaint.setTextSize(config.getSchemeTextSize());
        mOtherMonthSchemeTextPaint.setTextSize(config.getSchemeTextSize());
        // Must come after the text sizes are set, because setItemHeight reads the font metrics of
        // these paints. onPaintsReady is called last so subclasses see the final paints.
        setItemHeight(config.getMonthViewItemHeight());
        onPaintsReady();
    }

    @Override
    protected void setItemHeight(int itemHeight) {
        super.setItemHeight(itemHeight);
        Paint.FontMetrics day = mCurMonthTextPaint.getFontMetrics();
        Paint.FontMetrics lunar = mCurMonthLunarTextPaint.getFontMetrics();
        Paint.FontMetrics scheme = mSchemeTextPaint.getFontMetrics();
        // Integer division puts the circle centre at two fifths of the cell: an item height of 100
        // gives 40.
        mCircleCenterOffset = itemHeight * 2 / 5;
        // Font metric top is negative, so subtracting (bottom + top) / 2 centres the day digits on
        // the circle centre. The line is then raised by a third of the lunar line height to make
        // room below. With day top -30, bottom 8 and lunar top -20, bottom 5: 40 + 11 - 25 / 3 is
        // about 42.7.
        mTextBaseLine = mCircleCenterOffset - (day.bottom + day.top) / 2 - (lunar.bottom - lunar.top) / 3;
        // The lunar line sits one lunar line height below the day baseline; in the example, 42.7 +
        // 25 = 67.7.
        mLunarBaseLine = mTextBaseLine + lunar.bottom - lunar.top;
        // The scheme baseline is one scheme line height below the top of the cell.
        mSchemeBaseLine = scheme.bottom - scheme.top;
    }

    /** Called at the end of setup, once the base paints hold their sizes and colours. */
    protected void onPaintsReady() {
    }

    /** true when the cell colours come from the CalendarConfig, false for white text on a picture. */
    protected boolean isDefaultStyle() {
        // Subclasses return false to get the fixed colours of setup.
        return true;
    }

    /** Draws the selection of the selected cell; true when onDrawDay should draw it as selected. */
    protected abstract boolean onDrawSelected(Canvas canvas, MCalendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawDay(Canvas canvas, MCalendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** Fills the cells of the month (1-based), marks today, the schemes and the selection. */
    void initMonth(int year, int month) {
        mYear = year;
        mMonth = month;
        // The cursor starts at day 1 and steps back by the month's start diff for the configured
        // week start, so the leading cells hold days of the previous month.
        int weekStart = mDelegate.getWeekStart();
        java.util.Calendar cursor = CalendarUtils.toCalendar(year, month - 1, 1);
        cursor.add(java.util.Calendar.DAY_OF_MONTH, -CalendarUtils.getMonthViewStartDiff(year, month, weekStart));
        List<MCalendar> cells = new ArrayList<>();
        MCalendar today = mDelegate.getToday();
        // Calendar.add carries over into the next month and year, so the trailing cells become the
        // next month's days. Calendar months are 0-based, hence the + 1 below.
        for (int i = 0; i < ROWS * 7; i++) {
            MCalendar cell = new MCalendar();
            cell.setYear(cursor.get(java.util.Calendar.YEAR));
            cell.setMonth(cursor.get(java.util.Calendar.MONTH) + 1);
            cell.setDay(cursor.get(java.util.Calendar.DAY_OF_MONTH));
            // Year is compared too, so the same month number in another year does not count as the
            // current month.
            cell.setCurrentMonth(cell.getYear() == year && cell.getMonth() == month);
            cell.setCurrentDay(cell.equals(today));
            CalendarUtil.initCalendar(cell);
            cells.add(cell);
            cursor.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        // The list is replaced whole. update then copies the schemes and updateSelected sets the
        // selected index, and both invalidate.
        mCalendars = cells;
        update();
        updateSelected();
    }

    int getYear() {
        return mYear;
    }

    int getMonth() {
        return mMonth;
    }

    /** Copies the schemes of the config onto the cells and renews their lunar or festival text. */
    @Override
    void update() {
        // Does nothing before initMonth has created the cells.
        if (mCalendars == null) {
            return;
        }
        for (MCalendar cell : mCalendars) {
            CalendarUtil.initCalendar(cell);
            // Clearing first makes a scheme removed from the config disappear. Only the text is
            // cleared here, and onDraw decides hasScheme from the text alone.
            cell.setScheme(null);
            if (mDelegate.schemes != null) {
                for (MCalendar scheme : mDelegate.schemes) {
                    // Matching uses equals, so only the date counts and the first scheme with that
                    // date wins.
                    if (scheme.equals(cell)) {
                        cell.setScheme(scheme.getScheme());
                        cell.setSchemeColor(scheme.getSchemeColor());
                        cell.setSchemaType(scheme.getSchemaType());
                        break;
                    }
                }
            }
        }
        invalidate();
    }

    /** Selects the cell of the selected date when it lies in this month. */
    void updateSelected() {
        // -1 means no cell is drawn as selected. indexOf also gives -1 when no cell equals the
        // selection.
        mSelectedIndex = -1;
        MCalendar selected = mDelegate.selectedCalendar;
        // A selected date that falls in this grid as a neighbouring-month day is not marked here,
        // only on its own month's page.
        if (mCalendars != null && selected != null && selected.getYear() == mYear && selected.getMonth() == mMonth) {
            mSelectedIndex = mCalendars.indexOf(selected);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Grid height is the row count times the item height plus the top offset, or 0 before a
        // config is set.
        int height = mDelegate != null ? mDelegate.getMonthViewItemHeight() * ROWS + mTopOffset : 0;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCalendars == null) {
            return;
        }
        // Cell i goes to row i / 7 and column i % 7: i = 9 is row 1, column 2. The week number is
        // drawn once per row, at its first cell.
        for (int i = 0; i < mCalendars.size(); i++) {
            MCalendar cell = mCalendars.get(i);
            int row = i / 7;
            int x = mStartX + (i % 7) * mItemWidth;
            int y = mTopOffset + row * mItemHeight;
            if (i % 7 == 0) {
                drawWeekNum(canvas, cell, mWeekNumMargin, row);
            }
            boolean hasScheme = cell.getScheme() != null && !cell.getScheme().isEmpty();
            // Short-circuiting calls onDrawSelected only for the selected cell, so the selection
            // is drawn before that cell's day text.
            boolean selected = i == mSelectedIndex && onDrawSelected(canvas, cell, x, y, hasScheme);
            onDrawDay(canvas, cell, x, y, hasScheme, selected);
        }
    }

    private MCalendar getTouchedCell() {
        // Returns null before layout, when the sizes are 0, or for a touch left of the grid.
        if (mCalendars == null || mItemWidth <= 0 || mItemHeight <= 0 || mX < mStartX) {
            return null;
        }
        // For example, mX - mStartX = 250 with a width of 100 gives column 2.
        int col = (int) ((mX - mStartX) / mItemWidth);
        int row = (int) ((mY - mTopOffset) / mItemHeight);
        int index = row * 7 + col;
        return col < 7 && row >= 0 && index < mCalendars.size() ? mCalendars.get(index) : null;
    }

    @Override
    public void onClick(View v) {
        MCalendar cell = getTouchedCell();
        // Nothing happens unless a tap is pending and the cell lies within the config's range.
        if (!mTapPending || cell == null || !CalendarUtils.isCalendarInRange(cell, mDelegate)) {
            return;
        }
        mDelegate.selectedCalendar = cell;
        // A day of a neighbouring month pages to that month; scrollToCalendar sets the selection
        // again to a fresh cell of the same date.
        if (!cell.isCurrentMonth() && mMonthViewPager != null) {
            mMonthViewPager.scrollToCalendar(cell.getYear(), cell.getMonth(), cell.getDay(), true);
        }
        if (mDelegate.onMonthChangeListener != null) {
            mDelegate.onMonthChangeListener.onCalendarChange(cell, true);
        }
        // The selection is re-marked before onDateSelected, so the listener sees the grid already
        // updated.
        updateSelected();
        if (mDelegate.onDateChangeListener != null) {
            mDelegate.onDateChangeListener.onDateSelected(cell, true);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        MCalendar cell = getTouchedCell();
        // Returning false leaves the long press unconsumed when there is no listener.
        if (cell == null || mDelegate.onDateSelectListener == null) {
            return false;
        }
        mDelegate.onDateSelectListener.onDateLongClick(cell);
        return true;
    }
}
