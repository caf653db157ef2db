/*
 * Draws the cells of a month grid on top of MonthView, which supplies the cell size fields and the
 * shared text paints. onPaintsReady copies the current-month text size into the local paints and
 * sizes the circle from the cell; onDrawSelected then draws a filled circle for the selected day,
 * and onDrawDay draws a white disc under today, the scheme marker text near the cell's upper-left,
 * and sets the colours of the shared MonthView paints. The day numbers themselves are not drawn in
 * this class.
 */
package com.belletro.weather.module.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.belletro.weather.module.calendar.month.MCalendar;
import com.belletro.weather.module.calendar.month.MonthView;
import com.belletro.weathercal.R;

/**
 * 自定义 MonthView，在原有的基础上对显示的文字等做了修改
 */
public class CustomMonthView extends MonthView {
    private Paint schemePaint = new Paint();    //日程标记文字画笔
    private Paint primaryTextPaint = new Paint();    //常规日期画笔
    private Paint titlePaint = new Paint();
    private Paint redPaint = new Paint();
    private Paint selectedPaint = new Paint();
    private Paint festivalPaint = new Paint();
    /**
     * Circle radius, set in onPaintsReady to half the cell's smaller side.
     */
    private int dotRadius;      // 当前日子文本居中画圆形半径
    private float markerOffset; // 标记文字距中心的偏移
    private float textBaseline; // 标记文字的位置
    private int mPadding;
    private float dotSpacing;
    /**
     * Opaque black, used for weekend text and also for current-month day text in the other branch.
     */
    private int weekendColor = 0xFF000000;

    public CustomMonthView(Context context) {
        super(context);

        schemePaint.setTextSize(dpToPx(context, 6));
        schemePaint.setColor(Color.WHITE);
        schemePaint.setAntiAlias(true);
        schemePaint.setFakeBoldText(true);

        primaryTextPaint.setColor(this.getContext().getColor(R.color.calendar_primary));
        primaryTextPaint.setAntiAlias(true);
        primaryTextPaint.setTextAlign(Paint.Align.CENTER);

        titlePaint.setAntiAlias(true);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setFakeBoldText(true);
        titlePaint.setColor(Color.WHITE);

        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(Color.WHITE);

        redPaint.setAntiAlias(true);
        redPaint.setStyle(Paint.Style.FILL);
        redPaint.setTextAlign(Paint.Align.CENTER);
        redPaint.setColor(Color.RED);

         // These sizes are converted to whole pixels once, here, from the device density.
         markerOffset = dpToPx(getContext(), 7);

        mPadding = dpToPx(getContext(), 3);

        dotSpacing = dpToPx(context, 2);

        Paint.FontMetrics fontMetrics = titlePaint.getFontMetrics();
        // Places the marker text baseline so the text's vertical middle sits about markerOffset
        // down, plus 1dp, using titlePaint's metrics.
        textBaseline = markerOffset - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2 + dpToPx(getContext(), 1);

        festivalPaint.setAntiAlias(true);
        festivalPaint.setColor(this.getContext().getColor(R.color.spring_festival_color));
        festivalPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 更新画笔
     */
    @Override
    protected void onPaintsReady() {
        primaryTextPaint.setTextSize(mCurMonthTextPaint.getTextSize());
        festivalPaint.setTextSize(mCurMonthTextPaint.getTextSize());
        // Half the smaller side keeps the circle inside the cell, e.g. a 100 x 80 cell gets radius
        // 40.
        dotRadius = Math.min(mItemWidth, mItemHeight) / 2;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, MCalendar calendar, int x, int y, boolean hinModeSelect) {
        // Uses the MonthView's mSelectedPaint, not the local white selectedPaint used for today.
        canvas.drawCircle(mItemWidth / 2 + x, mItemHeight / 2 + y, dotRadius, mSelectedPaint);
        return true;
    }

    /**
     * 绘制日子
     *
     * @param canvas    canvas
     * @param calendar  日历calendar
     * @param x         日历Card x起点坐标
     * @param y         日历Card y起点坐标
     * @param hasScheme 是否有标记
     */
    @Override
    protected void onDrawDay(Canvas canvas, MCalendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;

        int festivalMarkerY = y - mItemHeight / 6;

        // Today gets the white disc only when it is not selected, since the selected day is drawn
        // by onDrawSelected.
        if (calendar.isCurrentDay() && !isSelected) {
            canvas.drawCircle(cx, cy, dotRadius, selectedPaint);
        }

        if (hasScheme) {
            // The marker sits a quarter of the cell width in, less the padding, e.g. width 100 and
            // padding 9px gives x + 16.
            final int schemeX = mItemWidth / 4 + x - mPadding;
            final float schemeY = mPadding * 2 + y + textBaseline;
            // On the selected day the marker is white so it shows on the selection circle;
            // otherwise it takes the scheme's own colour.
            if (isSelected) {
                schemePaint.setColor(Color.WHITE);
            } else {
                schemePaint.setColor(calendar.getSchemeColor());
            }

            canvas.drawText(calendar.getScheme(), schemeX, schemeY, schemePaint);
        }

        // The MonthView paints are shared by all cells, so each branch sets all six colours and
        // one cell's colours never carry into the next.
        if (calendar.isWeekend() && calendar.isCurrentMonth()) {
            mCurMonthLunarTextPaint.setColor(weekendColor);
            mCurMonthTextPaint.setColor(weekendColor);
            mSchemeTextPaint.setColor(weekendColor);
            mOtherMonthTextPaint.setColor(weekendColor);
            mOtherMonthSchemeTextPaint.setColor(weekendColor);
            mOtherMonthLunarTextPaint.setColor(weekendColor);
        } else {
            mCurMonthLunarTextPaint.setColor(0xFF333333);
            mCurMonthTextPaint.setColor(weekendColor);
            mSchemeTextPaint.setColor(0xFF333333);
            mOtherMonthTextPaint.setColor(0xFFcfcfcf);
            mOtherMonthLunarTextPaint.setColor(0xFFe1e1e1);
            mOtherMonthSchemeTextPaint.setColor(0xFFe1e1e1);
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 7dp at density 2.625 gives
     * 18.375 + 0.5 = 18.875, so 18px.
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
