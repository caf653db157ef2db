/*
 * Draws one month's day numbers in a seven-column grid, with today in a filled circle and days
 * that have a scheme entry in the scheme colour. The owner passes in the config, the scheme list,
 * the colours and the text size, then calls initMonth, which stores the month and redraws. onDraw
 * reads all of that state. Because setTextStyle alone sets the text size of both paints, it should
 * run before the first draw.
 */
package com.belletro.weather.module.calendar.month;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * A small month grid of the year page: day numbers only, today in a circle of the scheme colour
 * and days with a scheme in that colour.
 */
public class YearView extends View {
    /**
     * Draws the plain day numbers, and also today's number on top of its circle.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fills today's circle and draws the numbers of days that have a scheme.
     */
    private final Paint schemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CalendarConfig config;
    private List<MCalendar> schemes;
    private int offset;
    private int count;
    private int year;
    private int month;

    public YearView(Context context) {
        this(context, null);
    }

    public YearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centre alignment makes the x given to drawText the middle of the number, so cx puts it
        // in the middle of its cell.
        textPaint.setTextAlign(Paint.Align.CENTER);
        schemePaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Only onDraw reads the config, to find today; there is no invalidate here, so a new config
     * shows on the next redraw.
     */
    void setup(CalendarConfig config) {
        this.config = config;
    }

    void setSchemes(List<MCalendar> schemes) {
        this.schemes = schemes;
    }

    void setSchemeColor(int color) {
        schemePaint.setColor(color);
    }

    void setTextStyle(int textSize, int textColor) {
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        schemePaint.setTextSize(textSize);
    }

    /** offset cells come before day 1; month is 1-based. */
    void initMonth(int offset, int count, int year, int month) {
        this.offset = offset;
        this.count = count;
        this.year = year;
        this.month = month;
        invalidate();
    }

    /**
     * A linear scan of the whole list for each day that is not today; a null list means no day is
     * highlighted.
     */
    private boolean hasScheme(int day) {
        if (schemes == null) {
            return false;
        }
        for (MCalendar scheme : schemes) {
            if (scheme.getYear() == year && scheme.getMonth() == month && scheme.getDay() == day) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width splits into seven columns and the height into MonthView.ROWS rows.
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) MonthView.ROWS;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        MCalendar today = config != null ? config.getToday() : null;
        for (int day = 1; day <= count; day++) {
            // Day d sits in cell offset + d - 1. With offset 3, day 1 is column 3 of row 0 and day
            // 5 is index 7, column 0 of row 1.
            int index = offset + day - 1;
            float cx = (index % 7 + 0.5f) * cellWidth;
            float cy = (index / 7 + 0.5f) * cellHeight;
            // The font's top is negative and its bottom positive, so taking half their sum from cy
            // centres the glyphs on the cell. With top -30 and bottom 8, the baseline is cy + 11.
            float baseline = cy - (fm.bottom + fm.top) / 2;
            boolean isToday = today != null && today.getYear() == year && today.getMonth() == month && today.getDay() == day;
            if (isToday) {
                // The radius is half the shorter cell side, so the circle fits inside the cell.
                canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) / 2, schemePaint);
                canvas.drawText(String.valueOf(day), cx, baseline, textPaint);
            } else {
                canvas.drawText(String.valueOf(day), cx, baseline, hasScheme(day) ? schemePaint : textPaint);
            }
        }
    }
}
