/*
 * Draws one week row of day cells in an almanac style: each cell gets a rounded-rectangle
 * background, an optional scheme label right of centre, the day number and a lunar line. The
 * constructor sets the paints and dp-based spacing, and updateSizes and updateLayout recompute
 * values from the cell size. The WeekRowView base calls the draw hooks with each cell's left edge
 * x. The paints are shared and mutable, so each hook sets its colour or style before drawing.
 * backgroundPaint keeps whatever style drawDayBackground last gave it, and drawDot draws with that
 * style.
 */
package com.alvonix.calendar.module.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.belletro.weathercal.R;
import com.belletro.weather.module.calendar.month.MCalendar;
import com.alvonix.calendar.module.calendar.month.WeekRowView;

/**
 * 黄历样式的周视图
 */
public class CustomAlmanacWeekView extends WeekRowView {

    /**
     * 标记文本相对日期中心的水平偏移，px
     */
    private float schemaOffset;
    /**
     * 标记文本基线
     */
    private float textBaseline;
    /**
     * 3 dp in pixels. It moves the scheme label down by twice this value and sets the today mark
     * this far below verticalInset.
     */
    private int mPadding;
    /**
     * 2 dp in pixels. It is added to the scheme label's x and counted twice in the vertical space
     * that updateLayout splits into verticalInset.
     */
    private float gap;

    private Paint textPaint = new Paint();
    private Paint primaryPaint = new Paint();
    private Paint dotPaint = new Paint();
    private Paint whitePaint = new Paint();
    private Paint dayPaint = new Paint();

    private int radius;
    private int cornerRadius;   //小圆角
    private int blackColor = 0xff000000;
    private int holidayColor = 0xffffad02;
    private int verticalInset;
    private RectF bounds;
    private Paint todayBorderPaint = new Paint();   //今天的
    private Paint almanacBackgroundPaint = new Paint();   //黄历的背景

    public CustomAlmanacWeekView(Context context) {
        super(context);

        // Starting scheme label size, from a resource integer read as dp. updateLayout sets it
        // again from one of two resources, chosen by weekNumberShown.
        textPaint.setTextSize(dpToPx(context, getResources().getInteger(R.integer.month_schema_text_size)));
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);

        primaryPaint.setColor(getContext().getColor(R.color.elder_primary_color));
        primaryPaint.setAntiAlias(true);
        primaryPaint.setTextAlign(Paint.Align.CENTER);

        //日期文字画笔初始化，用于计算字体度量
        dayPaint.setAntiAlias(true);
        dayPaint.setStyle(Paint.Style.FILL);
        dayPaint.setTextAlign(Paint.Align.CENTER);
        dayPaint.setFakeBoldText(true);
        dayPaint.setColor(Color.WHITE);

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(0xffFF0000);

        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(Color.WHITE);


        // At density 3, 11 dp gives 33 px. The scheme baseline below also starts from this value.
        schemaOffset = dpToPx(getContext(), 11f);   //schemaOffset距离左侧的偏移量
        mPadding = dpToPx(getContext(), 3f);
        gap = dpToPx(context, 2);
        // dayPaint never gets a text size here, so these metrics come from Paint's default size.
        Paint.FontMetrics metrics = dayPaint.getFontMetrics();
        // Start at schemaOffset, add half the full line height (bottom minus top), subtract the
        // descent and add 1 dp. drawDayContent then adds 2 * mPadding.
        textBaseline = schemaOffset - metrics.descent + (metrics.bottom - metrics.top) / 2 + dpToPx(getContext(), 1f);
        // weekendPaint is inherited, so this colour applies to weekend day numbers drawn by this
        // view.
        weekendPaint.setColor(holidayColor);    //周末日期文字颜色

        cornerRadius = dpToPx(context, 10f);
        // Temporary value; updateLayout replaces it using the measured cell size.
        verticalInset = dpToPx(context, 5f);

        todayBorderPaint.setAntiAlias(true);
        todayBorderPaint.setStyle(Paint.Style.FILL);
        todayBorderPaint.setStrokeWidth(2);
        todayBorderPaint.setColor(0xffcecece);

        almanacBackgroundPaint.setAntiAlias(true);
        almanacBackgroundPaint.setStyle(Paint.Style.FILL);
        almanacBackgroundPaint.setStrokeWidth(2);
        almanacBackgroundPaint.setColor(0xbaf4ecdc);
    }

    @Override
    protected void updateSizes() {
        // Makes festival and solar-term lunar text, drawn with primaryPaint, the same size as
        // plain lunar text drawn with normalPaint.
        primaryPaint.setTextSize(normalPaint.getTextSize());
        // Half the larger side of the cell; a 150 x 200 cell gives 100.
        radius = Math.max(itemWidth, mItemHeight) / 2;
    }

    //选中日期的背景
    @Override
    protected boolean drawDayBackground(Canvas canvas, MCalendar calendar, int x, boolean select) {
        int cx = x + itemWidth / 2;
        int cy = mItemHeight / 2;
        // Inset 1 px on the left and right and verticalInset at the top and bottom. The top is 0
        // because this hook gets no row offset.
        bounds = new RectF(x + 1, verticalInset, x + itemWidth - 1, mItemHeight - verticalInset);
        // Today gets a filled rectangle and every other day an outline. The style stays set on
        // backgroundPaint after this call.
        if (calendar.isCurrentDay()) {
            backgroundPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);  //当天填充
        } else {  // 非当天则描边
            backgroundPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
        }
        return true;
    }

    //整格画圆角背景
    @Override
    protected void drawDot(Canvas canvas, MCalendar calendar, int x) {
        if (isSelected(calendar)) {
            dotPaint.setColor(Color.WHITE);
        } else {
            dotPaint.setColor(0xff888888);
        }
        // Rounds the whole cell, from 0 to mItemHeight, using backgroundPaint in the style
        // drawDayBackground last set.
        canvas.drawRoundRect(x, 0f, x + itemWidth, mItemHeight, cornerRadius, cornerRadius, backgroundPaint);
    }

    //画日历内容
    @Override
    protected void drawDayContent(Canvas canvas, MCalendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + itemWidth / 2;
        // Negative offset that lifts the day number. With mItemHeight 180 the number's baseline is
        // at textOffset - 30 and the lunar line at textOffset + 18.
        int cy = -mItemHeight / 6;
        bounds = new RectF(x + 1, verticalInset, x + itemWidth - 1, mItemHeight - verticalInset);

        // Backgrounds are drawn first so the text drawn after them is on top. Almanac days other
        // than today get the tinted fill.
        if (calendar.hasAlmanacSchema() && !calendar.isCurrentDay()) {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, almanacBackgroundPaint);
        }

        // An unselected today gets a grey rectangle. todayBorderPaint has FILL style, so it is
        // filled, not outlined.
        if (calendar.isCurrentDay() && !isSelected) {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, todayBorderPaint);
        }

        if (hasScheme) {
            // Only a selected today gets a white label. Schema type 1 uses one colour and any
            // other type another; days outside the current month use the same colour at alpha 0x4c
            // instead of 0xff.
            if (isSelected && calendar.isCurrentDay()) {
                textPaint.setColor(Color.WHITE);
            } else {
                if (calendar.getSchemaType() == 1) {
                    textPaint.setColor(calendar.isCurrentMonth() ? 0xffd0403f : 0x4cd0403f);
                } else {
                    textPaint.setColor(calendar.isCurrentMonth() ? 0xff3386f7 : 0x4c3386f7);
                }
            }
            // textPaint keeps Paint's default left alignment, so the label starts schemaOffset +
            // gap to the right of the cell centre.
            canvas.drawText(calendar.getScheme(), cx + schemaOffset + gap, textBaseline + mPadding * 2,
                    textPaint);
        }

        // A selected day uses the selected paints only if it is today. Otherwise it keeps
        // monthTextPaint and the normal lunar rule.
        if (isSelected) {
            //公历日
            canvas.drawText(
                    String.valueOf(calendar.getDay()),
                    cx,
                    textOffset + cy,
                    calendar.isCurrentDay() ? selectedTextPaint : monthTextPaint);
            //农历
            canvas.drawText(calendar.getLunar(),
                    cx,
                    mItemHeight / 10 + textOffset,
                    calendar.isCurrentDay() ? selectedLunarPaint : pickLunarPaint(calendar));
        } else {
            // Day number paint in priority order: today, then another month, then weekend, else
            // the month paint.
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    textOffset + cy,
                    calendar.isCurrentDay() ? todayTextPaint :
                            !calendar.isCurrentMonth() ? otherMonthTextPaint :
                                    calendar.isWeekend() ? weekendPaint : monthTextPaint);
            canvas.drawText(calendar.getLunar(),
                    cx,
                    textOffset + mItemHeight / 10,
                    pickLunarPaint(calendar));
        }
    }

    /**
     * Today comes first, then any day outside the current month. Inside the month, a day with a
     * solar term or either kind of festival uses primaryPaint, and a day with none of the three
     * uses normalPaint.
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
     * Rounds to the nearest pixel by adding 0.5 before truncating; 3 dp at density 2.75 is 8.25 +
     * 0.5 = 8.75, so 8 px.
     */
    private static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected int getDayTextSize() {
        return dpToPx(getContext(), 26f);
    }

    @Override
    protected boolean isSchemaFilled() {
        return true;
    }

    @Override
    protected boolean isWeekNumberShown() {
        return false;
    }

    @Override
    protected boolean isAlmanacEnabled() {
        return true;
    }

    //画圆点标记
    @Override
    protected void drawTodayMark(Canvas canvas, MCalendar calendar, int x, int y) {
        // White only for today when it is also selected; every other day uses light grey.
        if (isSelected(calendar) && calendar.isCurrentDay()) { //选中的当天用白色圆点
            markPaint.setColor(Color.WHITE);
        } else {
            markPaint.setColor(0xffb3b3b3);
        }
        // Centred across the cell, mPadding below the top of the rounded rectangle plus the
        // caller's y.
        canvas.drawCircle(x + itemWidth / 2, verticalInset + y + mPadding, markRadius, markPaint);
    }

    @Override
    protected void updateLayout() {
        super.updateLayout();
        // Splits the height left after a square of itemWidth and two gaps evenly between top and
        // bottom. For mItemHeight 200, itemWidth 150 and gap 6 this gives (200 - 150 - 12) / 2 =
        // 19. It goes negative when itemWidth + 2 * gap exceeds mItemHeight.
        verticalInset = ((int) (mItemHeight - itemWidth - 2 * gap)) / 2;
        // Resets the scheme label size because weekNumberShown picks between two resource sizes.
        textPaint.setTextSize(dpToPx(getContext(), getResources()
                .getInteger(weekNumberShown ? R.integer.month_schema_text_size_show_week_num :
                        R.integer.month_schema_text_size)));
    }
}
