/*
 * Draws each day cell of a month grid in a large-text style: a rounded-rectangle background, a
 * small dot, a today mark, an optional scheme label, the day number and a lunar line. Unlike the
 * week views, every hook gets the cell's top y as well as its left x, and all positions are offset
 * by y. The constructor sets the paints and dp spacing, and updateSizes and updateLayout recompute
 * values from the cell size. The paints are shared, so each hook sets colours before drawing.
 */
package com.alvonix.calendar.module.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.belletro.weathercal.R;
import com.alvonix.calendar.module.calendar.month.DateParser;
import com.belletro.weather.module.calendar.month.MCalendar;
import com.belletro.weather.module.calendar.month.MonthView;

public class CustomElderMonthView extends MonthView {

    private static final String TAG = "CustomMonthView";
    private Paint textPaint = new Paint();
    private Paint primaryPaint = new Paint();
    private Paint dotPaint = new Paint();
    private Paint whitePaint = new Paint();
    private Paint dayPaint = new Paint();

    private int radius;
    private int blackColor = 0xff000000;
    private int weekendColor = 0xffd0403f;
    private int verticalInset;
    private int cornerRadius;   //小圆角
    private RectF bounds;

    /**
     * 标记文本相对日期中心的水平偏移，px
     */
    private float schemaOffset;
    /**
     * 标记文本基线
     */
    private float textBaseline;
    /**
     * 3 dp in pixels. The dot sits three of these above the cell bottom, the scheme label drops
     * two and the today mark drops one.
     */
    private int mPadding;
    /**
     * 2 dp in pixels. It is the dot radius, the scheme label's extra x offset and part of the
     * vertical space split in updateLayout.
     */
    private float gap;

    public CustomElderMonthView(Context context) {
        super(context);

        // Scheme label size from a resource integer treated as dp. Here the label is not
        // fake-bold.
        textPaint.setTextSize(DateParser.dpToPx(context, getResources().getInteger(R.integer.month_schema_text_size)));
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(false);

        primaryPaint.setColor(getContext().getColor(R.color.elder_primary_color));
        primaryPaint.setAntiAlias(true);
        primaryPaint.setTextAlign(Paint.Align.CENTER);

        //日期文字画笔初始化，用于计算字体度量
        dayPaint.setAntiAlias(true);
        dayPaint.setStyle(Paint.Style.FILL);
        dayPaint.setTextAlign(Paint.Align.CENTER);
        dayPaint.setFakeBoldText(true);
        dayPaint.setColor(Color.WHITE);

        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(Color.WHITE);


        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(0xffFF0000);

        schemaOffset = dpToPx(getContext(), 11f);   //schemaOffset距离左侧的偏移量
        mPadding = dpToPx(getContext(), 3f);
        gap = dpToPx(context, 2);
        // dayPaint has no text size set, so these are the metrics for Paint's default size.
        Paint.FontMetrics metrics = dayPaint.getFontMetrics();
        // Scheme baseline measured from the cell top: schemaOffset plus half the line height
        // (bottom - top), minus the descent, plus 1 dp.
        textBaseline = schemaOffset - metrics.descent + (metrics.bottom - metrics.top) / 2 + dpToPx(getContext(), 1f);
        weekendPaint.setColor(weekendColor);
        // Temporary value; updateLayout replaces it using the cell size.
        verticalInset = dpToPx(context, 5f);
        cornerRadius = dpToPx(context, 10f);
    }

    @Override
    protected void updateSizes() {
        primaryPaint.setTextSize(normalPaint.getTextSize());
        // Half the smaller cell side; a 150 x 200 cell gives 75.
        radius = Math.min(itemWidth, mItemHeight) / 2;
    }

    //画圆角矩形的选中背景
    @Override
    protected boolean drawBackground(Canvas canvas, MCalendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + itemWidth / 2;
        int cy = y + mItemHeight / 2;
        // The same rounded rectangle for every cell, moved down by the row's y. The style and
        // colour come from the inherited backgroundPaint.
        bounds = new RectF(x + 1, y + verticalInset, x + itemWidth - 1, y + mItemHeight - verticalInset);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
        return true;
    }

    @Override
    protected void drawDot(Canvas canvas, MCalendar calendar, int x, int y) {
        if (isSelected(calendar)) {
            dotPaint.setColor(Color.WHITE);
        } else {
            dotPaint.setColor(0xff888888);
        }
        // Dot of radius gap, centred 3 * mPadding above the cell bottom. At density 2 that is a 4
        // px radius, 18 px up.
        canvas.drawCircle(x + itemWidth / 2, y + mItemHeight - 3 * mPadding, gap, dotPaint);
    }

    @Override
    protected void drawDayContent(Canvas canvas, MCalendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = (x + itemWidth / 2);
        int cy = y + mItemHeight / 2;
        // Lifts the day number by a sixth of the cell height. With mItemHeight 180 and y 360 its
        // baseline is 330 + textOffset and the lunar line is 378 + textOffset.
        int t = y - mItemHeight / 6;

        if (hasScheme) {
            // Any selected day gets a white label. Otherwise schema type 1 and all other types get
            // different colours, faded to alpha 0x4c outside the current month.
            if (isSelected) {
                textPaint.setColor(Color.WHITE);
            } else {
                if (calendar.getSchemaType() == 1) {
                    textPaint.setColor(calendar.isCurrentMonth() ? 0xffd0403f : 0x4cd0403f);
                } else {
                    textPaint.setColor(calendar.isCurrentMonth() ? 0xff3386f7 : 0x4c3386f7);
                }
            }
            // Left-aligned by default, so the label starts schemaOffset + gap to the right of the
            // centre and y + textBaseline + 2 * mPadding down.
            canvas.drawText(calendar.getScheme(), cx + schemaOffset + gap, y + textBaseline + mPadding * 2,
                    textPaint);
        }

        // A selected cell always uses the selected paints, whether or not it is today.
        if (isSelected) {
            //公历日
            canvas.drawText(
                    String.valueOf(calendar.getDay()),
                    cx,
                    t + textOffset,
                    selectedTextPaint);

            //农历
            canvas.drawText(calendar.getLunar(),
                    cx,
                    mItemHeight / 10 + y + textOffset,
                    selectedLunarPaint);
        } else {
            //画日历数字
            canvas.drawText(
                    String.valueOf(calendar.getDay()),
                    cx,
                    t + textOffset,
                    calendar.isCurrentDay() ? todayTextPaint :
                            !calendar.isCurrentMonth() ? otherMonthTextPaint :
                                    calendar.isWeekend() ? weekendPaint : monthTextPaint);
            //画日历农历
            canvas.drawText(calendar.getLunar(),
                    cx,
                    mItemHeight / 10 + y + textOffset,
                    pickLunarPaint(calendar));
        }
    }

    /**
     * Order: today, then other month. Inside the month, a solar term or any festival gives
     * primaryPaint, and none gives normalPaint.
     */
    private Paint pickLunarPaint(MCalendar calendar) {
        return calendar.isCurrentDay() ? todayLunarPaint :
                calendar.isCurrentMonth() ?
                        ((TextUtils.isEmpty(calendar.getSolarTerm())
                                && TextUtils.isEmpty(calendar.getGregorianFestival())
                                && TextUtils.isEmpty(calendar.getTraditionFestival())) ?
                                (calendar.isWeekend() ? normalPaint : normalPaint) : primaryPaint) : otherMonthLunarPaint;
    }

    /**
     * Rounds to the nearest pixel; 28 dp at density 2.625 is 73.5 + 0.5 = 74 px.
     */
    private static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected boolean isHighlightEnabled() {
        return false;
    }

    @Override
    protected int getDayTextSize() {
        return dpToPx(getContext(), 28f);
    }

    @Override
    protected boolean isSchemaFilled() {
        return false;
    }

    @Override
    protected boolean isWeekNumberShown() {
        return false;
    }

    @Override
    protected void updateLayout() {
        super.updateLayout();
        // Half the height left after a square of itemWidth and two gaps, e.g. (200 - 150 - 12) / 2
        // = 19. It is negative when the cell is not tall enough.
        verticalInset = (int) (mItemHeight - itemWidth - 2 * gap) / 2;
    }

    @Override
    protected void drawTodayMark(Canvas canvas, MCalendar calendar, int x, int y) {
        // White whenever the cell is selected, whether or not it is today; grey otherwise.
        if (isSelected(calendar)) {
            markPaint.setColor(Color.WHITE);
        } else {
            markPaint.setColor(0xffb3b3b3);
        }
        // Centred across the cell, mPadding below the rounded rectangle's top edge within the row
        // at y.
        canvas.drawCircle(x + itemWidth / 2, y + verticalInset + mPadding, markRadius, markPaint);
    }
}
