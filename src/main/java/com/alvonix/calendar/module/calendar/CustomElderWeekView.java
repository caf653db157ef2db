/*
 * Draws one week row in the same large-text style, with the same colour rules and spacing as the
 * elder month view. The day hooks get only each cell's left x, so shapes and text are placed from
 * 0 at the row top. drawTodayMark is the only hook that gets a y. The constructor sets the paints
 * and dp spacing, updateSizes and updateLayout recompute values from the cell size, and the paints
 * are recoloured in each hook before drawing.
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
import com.alvonix.calendar.module.calendar.month.WeekRowView;

/**
 * 老年模式的周视图
 */
public class CustomElderWeekView extends WeekRowView {

    /**
     * 标记文本相对日期中心的水平偏移，px
     */
    private float schemaOffset;
    /**
     * 标记文本基线
     */
    private float textBaseline;
    /**
     * 3 dp in pixels. It sets the dot's distance from the bottom (three times), the scheme label's
     * drop (twice) and extra x offset, and the today mark's drop.
     */
    private int mPadding;
    /**
     * 2 dp in pixels. It is the dot radius and part of the vertical space split in updateLayout.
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
    private int weekendColor = 0xffd0403f;
    private int verticalInset;
    private RectF bounds;

    public CustomElderWeekView(Context context) {
        super(context);

        // Scheme label size from a resource integer treated as dp.
        textPaint.setTextSize(DateParser.dpToPx(context, getResources().getInteger(R.integer.month_schema_text_size)));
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


        schemaOffset = dpToPx(getContext(), 11f);   //schemaOffset距离左侧的偏移量
        mPadding = dpToPx(getContext(), 3f);
        gap = dpToPx(context, 2);
        // No text size is set on dayPaint, so these metrics are for Paint's default size.
        Paint.FontMetrics metrics = dayPaint.getFontMetrics();
        // Baseline from the row top: schemaOffset plus half of bottom - top, minus the descent,
        // plus 1 dp. drawDayContent adds 2 * mPadding.
        textBaseline = schemaOffset - metrics.descent + (metrics.bottom - metrics.top) / 2 + dpToPx(getContext(), 1f);
        // Colours the inherited weekendPaint used for weekend day numbers.
        weekendPaint.setColor(weekendColor);

        cornerRadius = dpToPx(context, 10f);
        // Temporary value; updateLayout replaces it using the cell size.
        verticalInset = dpToPx(context, 5f);
    }

    @Override
    protected void updateSizes() {
        primaryPaint.setTextSize(normalPaint.getTextSize());
        // Half the smaller cell side; a 150 x 200 cell gives 75.
        radius = Math.min(itemWidth, mItemHeight) / 2;
    }

    //选中日期的背景
    @Override
    protected boolean drawDayBackground(Canvas canvas, MCalendar calendar, int x, boolean select) {
        int cx = x + itemWidth / 2;
        int cy = mItemHeight / 2;
        // Inset 1 px on each side and verticalInset top and bottom. There is no row offset, so the
        // top is measured from 0.
        bounds = new RectF(x + 1, verticalInset, x + itemWidth - 1, mItemHeight - verticalInset);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);  //画圆角矩形背景
        return true;
    }

    //画底下那个圆点
    @Override
    protected void drawDot(Canvas canvas, MCalendar calendar, int x) {
        if (isSelected(calendar)) { //选中时圆点为白色
            dotPaint.setColor(Color.WHITE);
        } else {
            dotPaint.setColor(0xff888888);
        }
        // Dot of radius gap centred 3 * mPadding above the row bottom. At density 3 that is a 6 px
        // radius, 27 px up.
        canvas.drawCircle(x + itemWidth / 2, mItemHeight - 3 * mPadding, gap, dotPaint);
    }

    //画日历内容
    @Override
    protected void drawDayContent(Canvas canvas, MCalendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + itemWidth / 2;
        // Negative offset that lifts the day number. With mItemHeight 180 the baseline is
        // textOffset - 30 and the lunar line is textOffset + 18.
        int cy = -mItemHeight / 6;

        if (hasScheme) {
            // Any selected day gets a white label. Otherwise the colour depends on whether the
            // schema type is 1, faded to alpha 0x4c outside the current month.
            if (isSelected) {
                textPaint.setColor(Color.WHITE);
            } else {
                if (calendar.getSchemaType() == 1) {
                    textPaint.setColor(calendar.isCurrentMonth() ? 0xffd0403f : 0x4cd0403f);
                } else {
                    textPaint.setColor(calendar.isCurrentMonth() ? 0xff3386f7 : 0x4c3386f7);
                }
            }
            // The x offset here uses mPadding (3 dp), not gap. With default left alignment the
            // label starts that far plus schemaOffset right of the centre.
            canvas.drawText(calendar.getScheme(), cx + schemaOffset + mPadding, textBaseline + mPadding * 2,
                    textPaint);
        }

        // A selected day always uses the selected paints, whether or not it is today.
        if (isSelected) {
            //公历日
            canvas.drawText(
                    String.valueOf(calendar.getDay()),
                    cx,
                    textOffset + cy,
                    selectedTextPaint);
            //农历
            canvas.drawText(calendar.getLunar(),
                    cx,
                    mItemHeight / 10 + textOffset,
                    selectedLunarPaint);
        } else {
            // Priority: today, another month, weekend, then the month paint.
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    textOffset + cy,
                    calendar.isCurrentDay() ? todayTextPaint :
                            !calendar.isCurrentMonth() ? otherMonthTextPaint :
                                    calendar.isWeekend() ? weekendPaint : monthTextPaint);
            canvas.drawText(calendar.getLunar(),
                    cx,
                    mItemHeight / 10 + textOffset,
                    pickLunarPaint(calendar));
        }
    }

    /**
     * Order: today, then other month. Inside the month, a solar term or either festival gives
     * primaryPaint, and none of the three gives normalPaint.
     */
    private Paint pickLunarPaint(MCalendar calendar) {
        return calendar.isCurrentDay() ? todayLunarPaint :
                calendar.isCurrentMonth() ?
                        ((TextUtils.isEmpty(calendar.getSolarTerm())
                                && TextUtils.isEmpty(calendar.getGregorianFestival())
                                && TextUtils.isEmpty(calendar.getTraditionFestival())) ?
                                (calendar.isWeekend() ? normalPaint : normalPaint) : primaryPaint) : otherMonthLunarPaint;
    }

    private static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel; 11 dp at density 3 is 33 + 0.5, truncated to 33.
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
        // = 19. It is negative when itemWidth + 2 * gap exceeds mItemHeight.
        verticalInset = (int) (mItemHeight - itemWidth - 2 * gap) / 2;
    }

    @Override
    protected void drawTodayMark(Canvas canvas, MCalendar calendar, int x, int y) {
        if (isSelected(calendar)) {
            markPaint.setColor(Color.WHITE);
        } else {
            markPaint.setColor(0xffb3b3b3);
        }

        // Centred across the cell at the caller's y plus verticalInset plus mPadding. It is white
        // for any selected day and grey otherwise.
        canvas.drawCircle(x + itemWidth / 2, y + verticalInset + mPadding, markRadius, markPaint);
    }
}
