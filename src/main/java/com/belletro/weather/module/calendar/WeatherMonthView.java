/*
 * Draws each day cell of a month calendar grid on top of MonthView. For each cell it draws a disc
 * or ring for today and the selected day, then the day number and lunar text, an optional scheme
 * label, and a weather icon. The constructor sets up the local paints. onPaintsReady later copies
 * text sizes from the base-class lunar paint and sets the circle radius, so drawing depends on
 * that hook having run. For each cell, onDrawDay asks WeatherDataManager for the day's weather
 * text and passes it to drawWeatherIcon, which turns it into a drawable through WeatherIconMapper.
 */
package com.belletro.weather.module.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.belletro.weather.module.calendar.month.CalendarUtils;
import com.belletro.weather.module.calendar.month.MCalendar;
import com.belletro.weather.module.calendar.month.MonthView;
import com.belletro.weather.module.calendar.weather.WeatherDataManager;
import com.belletro.weather.module.calendar.weather.WeatherIconMapper;
import com.belletro.weathercal.R;

public class WeatherMonthView extends MonthView {
    private Paint titlePaint = new Paint();
    private Paint weatherTextPaint = new Paint();
    private Paint strokePaint = new Paint();
    private Paint fillPaint = new Paint();
    private Paint festivalTextPaint = new Paint();
    private Paint metricsPaint = new Paint();
    /**
     * Icon edge in pixels. A value of 0 means not set yet, so drawWeatherIcon falls back to 18dp
     * on first use; setWeatherIconSize can override this first.
     */
    private int weatherIconSize;
    private int textColor = 0xFF55AEF0;
    private float itemIconSize;
    private int mPadding;
    /**
     * Radius of the today/selection circle in pixels. It stays 0 until onPaintsReady assigns 16dp,
     * and circles drawn before then have no size.
     */
    private int circleRadius;
    private Context mContext;
    private float mPadding1;
    private Paint todayFillPaint = new Paint();
    private Paint todayStrokePaint = new Paint();

    public WeatherMonthView(Context context) {
        super(context);
        mContext = context;
        titlePaint.setTextSize(dpToPx(context, 6));
        titlePaint.setColor(Color.WHITE);
        titlePaint.setAntiAlias(true);
        titlePaint.setFakeBoldText(true);

        weatherTextPaint.setColor(getContext().getColor(R.color.weather_main_color));
        weatherTextPaint.setAntiAlias(true);
        weatherTextPaint.setTextAlign(Paint.Align.CENTER);

        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setColor(Color.RED);

        itemIconSize = dpToPx(getContext(), 8);
        mPadding = dpToPx(getContext(), 3);
        mPadding1 = dpToPx(context, 2);
        metricsPaint.getFontMetrics();

        festivalTextPaint.setAntiAlias(true);
        festivalTextPaint.setColor(getContext().getColor(R.color.spring_festival_color));
        festivalTextPaint.setTextAlign(Paint.Align.CENTER);
        todayFillPaint.setAntiAlias(true);
        todayFillPaint.setStyle(Paint.Style.FILL);
        // ARGB 0x4CFFFFFF is white with a low alpha byte, so an unselected today disc lets the
        // cell background show through.
        todayFillPaint.setColor(0x4CFFFFFF);

        todayStrokePaint.setStyle(Paint.Style.STROKE);
        todayStrokePaint.setColor(Color.RED);
        todayStrokePaint.setStrokeWidth(3);
    }

    @Override
    protected void onPaintsReady() {
        // Weather and festival text take the size mCurMonthLunarTextPaint holds when this hook
        // runs. Doing this in the constructor would copy whatever size that paint had before
        // setup.
        weatherTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        festivalTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        circleRadius = CalendarUtils.dpToPx(mContext, 16);
    }

    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 6dp at density
        // 2.75 gives 16.5 + 0.5 = 17.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, MCalendar item, int x, int y, boolean hasScheme) {
        return true;
    }

    @Override
    protected void onDrawDay(Canvas canvas, MCalendar item, int x, int y, boolean hasScheme, boolean isSelected) {
        // cx is the horizontal centre of the cell. Circles, the day number, the lunar text and the
        // icon are all centred on it.
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        int top = y - mItemHeight / 6;

        //绘制圆环
        if (item.isCurrentDay()) {
            if (isSelected) {
                // mSelectedPaint is shared with the ring branch below, so its style is set on
                // every draw. Otherwise a previous ring would leave it in STROKE mode and today
                // would be drawn hollow.
                mSelectedPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx, y + mCircleCenterOffset, circleRadius, mSelectedPaint);
            } else {
                canvas.drawCircle(cx, y + mCircleCenterOffset, circleRadius, todayFillPaint);
            }
        } else if (isSelected) {
            mSelectedPaint.setStyle(Paint.Style.STROKE);
            // A full 0–360° sweep with useCenter false draws a closed ring of circleRadius around
            // the same centre used for today's disc.
            canvas.drawArc(cx - circleRadius, y + mCircleCenterOffset - circleRadius, cx + circleRadius, y + mCircleCenterOffset + circleRadius, 0, 360, false, mSelectedPaint);
        }

        if (hasScheme) {
            // -0x1 is 0xFFFFFFFF, which is opaque white for days in the shown month. Days from
            // neighbouring months use a mostly transparent white.
            mSchemeTextPaint.setColor(item.isCurrentMonth() ? -0x1 : 0x4FFFFFFF);
            // The scheme text sits right of centre. For example, with mItemWidth 120 and mPadding
            // 6 it starts at x + 60 + 30 + 6 = x + 96.
            canvas.drawText(item.getScheme(), cx + mItemWidth / 4 + mPadding, y + mSchemeBaseLine, mSchemeTextPaint);
        }

        String weatherDes = WeatherDataManager.getWeatherText(item);
        int time = WeatherDataManager.getSunTime();
        // The day number and lunar text are drawn after the circles, so they paint over the disc
        // or ring.
        canvas.drawText(String.valueOf(item.getDay()), cx, y + mTextBaseLine, getDayPaint(item, isSelected));
        canvas.drawText(item.getLunar(), cx, y + mLunarBaseLine, getLunarPaint(item));

        // An empty weather string draws no icon, so days without weather data show only the text.
        drawWeatherIcon(weatherDes, canvas, x, y, time);

    }

    private void drawWeatherIcon(String weatherDes, Canvas canvas, int x, int y, int time) {
        if (!TextUtils.isEmpty(weatherDes)) {
            // The size is worked out lazily here because a Context is needed and the setter may
            // already have supplied a value.
            if (weatherIconSize == 0) {
                weatherIconSize = CalendarUtils.dpToPx(getContext(), 18);
            }
            int strId = WeatherIconMapper.getWeatherCode(weatherDes);
            int drawableId = WeatherIconMapper.getSmallIcon(strId);

            Drawable draw = mContext.getDrawable(drawableId);
            int size = weatherIconSize;
            int cardTop = y + mItemHeight / 2 + mItemHeight / 19;
            int cardLeft = x + mItemWidth / 2;
            // The icon is centred on the cell and its bottom edge sits on the cell bottom. For
            // example, x=0, y=0, width 100, height 120 and size 36 give bounds 32, 84, 68, 120. An
            // odd size loses a pixel to integer division.
            draw.setBounds(cardLeft - size / 2, y + mItemHeight - size, size / 2 + cardLeft, y + mItemHeight);
            draw.draw(canvas);
        }
    }

    private Paint getLunarPaint(MCalendar item) {
        return item.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint;
    }

    private Paint getDayPaint(MCalendar item, boolean isSelected) {
        // The select paint is used only when the day is both selected and today. A selected day
        // that is not today keeps its month-based paint, because it is marked by the ring alone.
        return isSelected && item.isCurrentDay() ? mSelectTextPaint : item.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint;
    }

    @Override
    protected int getMonthFontSize() {
        return CalendarUtils.dpToPx(getContext(), 22);
    }

    @Override
    protected boolean isDefaultStyle() {
        return false;
    }

    public void setWeatherIconSize(int weatherIconSize) {
        this.weatherIconSize = weatherIconSize;
    }

    public void setShowWeekNum(boolean isShowNum){
        // Writes the base-class field directly; no redraw is requested here.
        mShowWeekNum = isShowNum;
    }
}
