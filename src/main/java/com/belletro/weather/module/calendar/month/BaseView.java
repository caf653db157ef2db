/*
 * Abstract calendar grid view that holds the paints, touch tracking, layout metrics and presenter
 * lifecycle shared by its subclasses, which provide update(). The constructor builds default
 * paints and a DefaultViewPresenter. setup(config) must run before setItemHeight, getDayTextSize
 * or a font-size setting change, because they all read the stored CalendarConfig. Size changes and
 * the week-number setting go through updateLayoutMetrics for cell width and left offset, and
 * setItemHeight derives text baselines from the row height. While attached, the view receives
 * NamedValue setting changes from EventBus, and enter, exit and destroy drive the presenter.
 */
package com.belletro.weather.module.calendar.month;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.belletro.weather.module.base.presenter.contract.CalendarContract;
import com.belletro.weather.module.base.presenter.contract.DefaultViewPresenter;
import com.belletro.weather.module.setting.NamedValue;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseView extends View implements View.OnClickListener, View.OnLongClickListener, CalendarContract.CalendarView {
    protected Paint mDayPaint = new Paint();
    protected Paint mDayOffPaint = new Paint();
    protected Paint mSolarTermPaint = new Paint();
    protected Paint mHolidayPaint = new Paint();
    protected Paint mLunarPaint = new Paint();
    protected Paint mMarkPaint = new Paint();
    protected Paint mStrokePaint = new Paint();
    protected Paint mBackgroundPaint = new Paint();
    protected Paint mTodayPaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSelectedTextPaint = new Paint();
    protected Paint mHolidayTextPaint = new Paint();
    protected Paint mWeekPaint = new Paint();
    protected Paint mWeekendHeaderPaint = new Paint();
    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * Dates shown by the view; isSelected and enter read it, and null counts as no dates.
     */
    List<MCalendar> mCalendars;
    /**
     * Position in mCalendars of the selected date, compared by isSelected.
     */
    int mSelectedIndex = -1;
    CalendarConfig mDelegate;
    /**
     * Set on each ACTION_DOWN and cleared once the finger drifts vertically more than 50px.
     */
    boolean mTapPending = true;
    CalendarLayout mCalendarLayout;
    /**
     * Hold the ACTION_DOWN position until ACTION_UP overwrites them with the release position.
     */
    float mX;
    float mY;
    protected int mItemWidth;
    protected float mDayBaseline;
    protected float mHolidayBaseline;
    protected float mDotBaseline;
    protected float mMarkBaseline;
    protected boolean mShowWeekNum = false;
    /**
     * Shared by the week-number ring and digit; drawWeekNum switches its style between STROKE and
     * FILL on each call.
     */
    protected Paint mWeekNumPaint;
    protected Paint mSelectCirclePaint;
    protected int mWeekNumRadius;
    protected int mWeekNumMargin;
    protected Paint.FontMetrics mWeekNumFontMetrics;
    protected int mWeekStart;
    protected Paint mDotPaint = new Paint();
    protected int mDotRadius;
    protected int mPadding;
    protected int mTopOffset;
    protected int mStartX;

    private int mGridGap;
    protected int mItemHeight;
    CalendarContract.AbstractPresenter mPresenter;

    public BaseView(Context context) {
        this(context, null);
    }

    /**
     * initPaints runs first because it reads the bold setting and registers this view as its own
     * click and long-click listener.
     */
    public BaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
        mPresenter = new DefaultViewPresenter();
        final Resources res = getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        mGridGap = res.getDimensionPixelOffset(R.dimen.size_dimen_2);
    }

    /**
     * Sets default colors and 14dp sizes, which setup later overrides. Bold follows the month-font
     * setting.
     */
    private void initPaints(Context context) {
        final boolean isBold = isBoldText();
        mDayPaint.setAntiAlias(true);
        mDayPaint.setTextAlign(Paint.Align.CENTER);
        mDayPaint.setColor(0xff111111);
        mDayPaint.setFakeBoldText(isBold);
        mDayPaint.setTextSize(CalendarUtils.dpToPx(context, 14));

        mDayOffPaint.setAntiAlias(true);
        mDayOffPaint.setTextAlign(Paint.Align.CENTER);
        mDayOffPaint.setColor(0xffe1e1e1);
        mDayOffPaint.setFakeBoldText(isBold);
        mDayOffPaint.setTextSize(CalendarUtils.dpToPx(context, 14));

        mSolarTermPaint.setAntiAlias(true);
        mSolarTermPaint.setTextAlign(Paint.Align.CENTER);
        mHolidayPaint.setAntiAlias(true);
        mHolidayPaint.setTextAlign(Paint.Align.CENTER);
        mLunarPaint.setAntiAlias(true);
        mLunarPaint.setTextAlign(Paint.Align.CENTER);
        mMarkPaint.setAntiAlias(true);
        mMarkPaint.setTextAlign(Paint.Align.CENTER);

        mTodayPaint.setAntiAlias(true);
        mTodayPaint.setStyle(Paint.Style.FILL);
        mTodayPaint.setTextAlign(Paint.Align.CENTER);
        mTodayPaint.setColor(0xffed5353);
        mTodayPaint.setFakeBoldText(isBold);
        mTodayPaint.setTextSize(CalendarUtils.dpToPx(context, 14));

        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.setColor(0xff55aef0);
        mSelectedPaint.setFakeBoldText(isBold);
        mSelectedPaint.setTextSize(CalendarUtils.dpToPx(context, 14));

        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.FILL);
        mStrokePaint.setStrokeWidth(2);
        mStrokePaint.setColor(0xffefefef);

        mSelectedTextPaint.setAntiAlias(true);
        mSelectedTextPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedTextPaint.setColor(0xffff0000);
        mSelectedTextPaint.setFakeBoldText(isBold);
        mSelectedTextPaint.setTextSize(CalendarUtils.dpToPx(context, 14));

        mHolidayTextPaint.setAntiAlias(true);
        mHolidayTextPaint.setTextAlign(Paint.Align.CENTER);
        mHolidayTextPaint.setColor(0xffff0000);
        mHolidayTextPaint.setFakeBoldText(isBold);
        mHolidayTextPaint.setTextSize(CalendarUtils.dpToPx(context, 14));

        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setStrokeWidth(CalendarUtils.dpToPx(getContext(), 1));

        mWeekPaint.setAntiAlias(true);
        mWeekPaint.setTextAlign(Paint.Align.CENTER);
        mWeekPaint.setColor(getResources().getColor(R.color.text_color_week_67));
        mWeekPaint.setFakeBoldText(isBold);
        mWeekPaint.setTextSize(CalendarUtils.dpToPx(context, 14));

        mWeekendHeaderPaint.setAntiAlias(true);
        mWeekendHeaderPaint.setTextAlign(Paint.Align.CENTER);
        mWeekendHeaderPaint.setColor(getResources().getColor(R.color.text_color_week_67));

        mWeekNumPaint = new Paint();
        mWeekNumPaint.setTextAlign(Paint.Align.CENTER);
        mWeekNumPaint.setTextSize(getResources().getDimension(R.dimen.week_text_size));
        mWeekNumPaint.setColor(0xffc6c7cb);
        mWeekNumPaint.setTypeface(Typeface.create("sans-serif-normal ", Typeface.NORMAL));
        mWeekNumPaint.setAntiAlias(true);
        // Cached once here; valid only while mWeekNumPaint's text size and typeface stay
        // unchanged, as they do in this class.
        mWeekNumFontMetrics = mWeekNumPaint.getFontMetrics();

        mSelectCirclePaint = new Paint();
        mSelectCirclePaint.setAntiAlias(true);
        mSelectCirclePaint.setStyle(Paint.Style.FILL);
        mSelectCirclePaint.setTextAlign(Paint.Align.CENTER);

        mDotPaint.setAntiAlias(true);
        mDotPaint.setTextAlign(Paint.Align.CENTER);
        mDotPaint.setColor(0xffffffff);
        mDotPaint.setTextSize(CalendarUtils.dpToPx(context, 8));

        // BaseView does not implement onClick or onLongClick, so each concrete subclass supplies
        // them.
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    /**
     * Overrides the default colors with config colors. Day-number paints take getDayTextSize() as
     * their size, and the smaller label paints take getSchemeRadius(). It also reads the
     * week-number and week-start settings.
     */
    public void setup(CalendarConfig config) {
        // Stored first because getDayTextSize, called just below, reads mDelegate.
        mDelegate = config;
        mSelectedTextPaint.setColor(config.getSelectedTextColor());
        mHolidayTextPaint.setColor(config.getSelectedTextColorSecondary());
        mDayPaint.setColor(config.getHolidayTextColor());
        mDayOffPaint.setColor(config.getLunarTextColor());
        mSolarTermPaint.setColor(config.getHolidayColor());
        mHolidayPaint.setColor(config.getNextMonthTextColor());
        mSelectedPaint.setColor(config.getPrevMonthTextColor());
        mLunarPaint.setColor(config.getWorkdayColor());
        mMarkPaint.setColor(config.getWeekTextColor());
        mStrokePaint.setColor(config.getCurrentDayTextColor());
        mTodayPaint.setColor(config.getDayTextColor());

        mDayPaint.setTextSize(getDayTextSize());
        mDayOffPaint.setTextSize(getDayTextSize());
        mSelectedTextPaint.setTextSize(getDayTextSize());
        mTodayPaint.setTextSize(getDayTextSize());
        mSelectedPaint.setTextSize(getDayTextSize());
        mWeekPaint.setTextSize(getDayTextSize());

        mSolarTermPaint.setTextSize(config.getSchemeRadius());
        mHolidayPaint.setTextSize(config.getSchemeRadius());
        mHolidayTextPaint.setTextSize(config.getSchemeRadius());
        mLunarPaint.setTextSize(config.getSchemeRadius());
        mMarkPaint.setTextSize(config.getSchemeRadius());
        mWeekendHeaderPaint.setTextSize(config.getSchemeRadius());

        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(config.getSchemeColor());
        mShowWeekNum = isShowWeekNum();
        mWeekStart = SettingPrefs.getWeekStart();
        // mPadding is 3dp and mDotRadius 2dp; drawSelectionCircle places its dot 2 * mPadding,
        // i.e. 6dp, below y.
        mPadding = CalendarUtils.dpToPx(getContext(), 3);
        mDotRadius = CalendarUtils.dpToPx(getContext(), 2);
        mWeekNumRadius = (int) getResources().getDimension(R.dimen.size_dimen_8);
        mWeekNumMargin = getResources().getDimensionPixelOffset(R.dimen.week_num_margin);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-touch is rejected without calling super, so no click or long click fires for it.
        if (event.getPointerCount() > 1) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mX = event.getX();
                mY = event.getY();
                mTapPending = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // A vertical move of more than 50px cancels the tap
                if (mTapPending) {
                    // The check only runs while the tap is still pending, so once cleared it stays
                    // cleared. Example: down at y=100, move to y=160 gives 60 > 50, and returning
                    // to y=110 does not restore it.
                    mTapPending = Math.abs(event.getY() - mY) <= 50;
                }
                break;
            case MotionEvent.ACTION_UP:
                mX = event.getX();
                mY = event.getY();
                break;
            default:
        }
        // super still runs for single touches and dispatches click and long click to the listeners
        // set in initPaints.
        return super.onTouchEvent(event);
    }

    protected void onReady() {
    }

    /**
     * Each baseline is the center of a band given as fractions of the row height, minus (bottom +
     * top) / 2 of the font so the text is centered on it. For itemHeight 100, the day band center
     * is 29.0 + 11.45 = 40.45; with top -13 and bottom 4 the baseline is 40.45 + 4.5 = 44.95. The
     * holiday center is 0.6685h and the dot center 0.286h.
     */
    protected void setItemHeight(int itemHeight) {
        mItemHeight = itemHeight;

        Paint.FontMetrics fm = mDayPaint.getFontMetrics();
        mDayBaseline = itemHeight * 0.290f + itemHeight * 0.229f / 2;
        mDayBaseline -= (fm.bottom + fm.top) / 2;
        fm = mHolidayTextPaint.getFontMetrics();
        mHolidayBaseline = itemHeight * 0.601f + itemHeight * 0.135f / 2;
        mHolidayBaseline -= (fm.bottom + fm.top) / 2;
        // Same band center as the day number, without the font-metric offset.
        mMarkBaseline = itemHeight * 0.290f + itemHeight * 0.229f / 2;
        fm = mDotPaint.getFontMetrics();
        mDotBaseline = itemHeight * 0.250f + itemHeight * 0.072f / 2;
        mDotBaseline -= (fm.bottom + fm.top) / 2;
        // The row height is also stored in the config, which needs setup to have run.
        mDelegate.setMonthViewItemHeight(itemHeight);
    }

    abstract void update();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayoutMetrics();
    }

    /**
     * With week numbers, a ring column is reserved on the left. For width 720, margin 10 and
     * radius 16: item width (720 - 20 - 32) / 7 = 95, start x 15 + 32 = 47, top offset 10. Without
     * them, 720 / 7 = 102. Integer division leaves leftover pixels unused.
     */
    protected void updateLayoutMetrics() {
        if (mShowWeekNum) {
            mItemWidth = (getWidth() - mWeekNumMargin * 2 - mWeekNumRadius * 2) / 7;
            mStartX = mWeekNumMargin * 3 / 2 + mWeekNumRadius * 2;
            mTopOffset = mWeekNumMargin;
        } else {
            mItemWidth = getWidth() / 7;
            mStartX = 0;
            mTopOffset = 0;
        }
        invalidate();
    }

    protected boolean isSelected(MCalendar calendar) {
        // indexOf compares with equals and returns the first match, so two equal dates share the
        // first one's position.
        return mCalendars != null && mCalendars.indexOf(calendar) == mSelectedIndex;
    }

    /**
     * x is a pixel offset but y is a row index multiplied by mItemHeight. The week number comes
     * from the date and mWeekStart, drawn as an outlined ring with the digits centered inside it.
     */
    protected void drawWeekNum(Canvas canvas, MCalendar calendar, int x, int y) {
        if (mShowWeekNum) {
            int week = CalendarUtils.getWeekNumber(calendar.getYear(), calendar.getMonth(), calendar.getDay(), mWeekStart);
            int deltaY = mItemHeight * y + mItemHeight / 2;
            mWeekNumPaint.setStrokeWidth(1);
            mWeekNumPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(x + mWeekNumRadius, deltaY, mWeekNumRadius, mWeekNumPaint);
            // Subtracting the font's mid-height moves the text center onto the row center deltaY.
            float baseline = deltaY - (mWeekNumFontMetrics.bottom + mWeekNumFontMetrics.top) / 2;
            mWeekNumPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(String.valueOf(week), x + mWeekNumRadius, baseline, mWeekNumPaint);
        }
    }

    /**
     * Unlike drawWeekNum, y here is a pixel position. The dot is centered in the cell's width:
     * white when the date is selected, grey otherwise.
     */
    protected void drawSelectionCircle(Canvas canvas, MCalendar calendar, int x, int y) {
        if (isSelected(calendar)) {
            mSelectCirclePaint.setColor(0xffffffff);
        } else {
            mSelectCirclePaint.setColor(0xffb3b3b3);
        }
        canvas.drawCircle(x + mItemWidth / 2, y + mPadding * 2, mDotRadius, mSelectCirclePaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow so a detached view stops receiving
        // setting events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        // Drops any pending mInvalidateTask so it cannot redraw the view after detach.
        getHandler().removeCallbacks(mInvalidateTask);
        super.onDetachedFromWindow();
    }

    private Runnable mInvalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    @Subscribe
    public void onSettingChangeEvent(NamedValue v) {
        // show_week_num only changes the layout, and updateLayoutMetrics also invalidates the
        // view.
        if ("show_week_num".equals(v.name)) {
            mShowWeekNum = isShowWeekNum();
            updateLayoutMetrics();
        } else if ("month_font_size".equals(v.name)) {
            // The new size goes into the config first, because every getDayTextSize call below
            // reads it back from there.
            mDelegate.setDayTextSize(getMonthFontSize());
            mSelectedTextPaint.setTextSize(getDayTextSize());
            mDayPaint.setTextSize(getDayTextSize());
            mDayOffPaint.setTextSize(getDayTextSize());
            mWeekPaint.setTextSize(getDayTextSize());
            mSelectedPaint.setTextSize(getDayTextSize());
            mTodayPaint.setTextSize(getDayTextSize());

            final boolean isBold = isBoldText();
            mSelectedTextPaint.setFakeBoldText(isBold);
            mWeekPaint.setFakeBoldText(isBold);
            mDayPaint.setFakeBoldText(isBold);
            mDayOffPaint.setFakeBoldText(isBold);
            mSelectedPaint.setFakeBoldText(isBold);
            mTodayPaint.setFakeBoldText(isBold);
            // mHolidayTextPaint gets the bold flag but keeps its scheme-radius size.
            mHolidayTextPaint.setFakeBoldText(isBold);
            invalidate();
        }
    }

    protected int getMonthFontSize() {
        // The stored setting is in dp and is converted to pixels here.
        return CalendarUtils.dpToPx(getContext(), SettingPrefs.getMonthFontSize());
    }

    protected boolean isShowWeekNum() {
        return SettingPrefs.isShowWeekNum();
    }

    public CalendarConfig getmDelegate() {
        return mDelegate;
    }

    protected int getDayTextSize() {
        return mDelegate.getDayTextSize();
    }

    protected boolean isBoldText() {
        // Compares the raw dp setting, so bold applies only at exactly 16.
        return SettingPrefs.getMonthFontSize() == 16;
    }

    /**
     * attach runs before prepare. Each MCalendar month is reduced by one for java.util.Calendar's
     * zero-based months, so month 3 becomes index 2. A null or empty mCalendars skips setDates.
     */
    public void enter() {
        mPresenter.attach(this);
        mPresenter.prepare();
        if (mCalendars != null && !mCalendars.isEmpty()) {
            ArrayList<Calendar> calendars = new ArrayList<>();
            for (MCalendar mc : mCalendars) {
                calendars.add(CalendarUtils.toCalendar(
                        mc.getYear(), mc.getMonth() - 1, mc.getDay()));
            }
            mPresenter.setDates(calendars);
        }
    }

    public void exit() {
        // Paired with attach in enter; destroy is a separate, final step.
        mPresenter.detach();
    }

    public void destroy() {
        mPresenter.destroy();
    }
}
