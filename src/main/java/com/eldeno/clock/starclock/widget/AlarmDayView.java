/*
 * Draws the seven repeat-day labels in one row, Monday first. Days contained in a RepeatDays value
 * get the selected colour and the rest get the unselected colour. onDraw reads repeatDays, so
 * setDaysOfWeek must run before the first draw; it also triggers the redraw. setEnabledColors and
 * setDisabledColors only store the colours, and both colours stay 0 until one of them runs.
 */
package com.eldeno.clock.starclock.widget;

import com.eldeno.clock.starclock.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.eldeno.clock.starclock.utils.DensityUtil;
import com.eldeno.clock.starclock.utils.RepeatDays;

import java.util.Calendar;

public class AlarmDayView extends View {


    /**
     * Read Monday first from the repeat_day array; onDraw uses positions 0 to 6.
     */
    private String[] dayLabels;

    private RepeatDays repeatDays;

    private Paint dayPaint = new Paint();


    /**
     * 间隔
     */
    private int daySpacing;


    private int selectedColor;

    private int unselectedColor;

    public AlarmDayView(Context context) {
        this(context, null);
    }

    public AlarmDayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmDayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AlarmDayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        dayPaint.setAntiAlias(true);
        dayPaint.setTextSize(DensityUtil.dp(getResources().getInteger(R.integer.alarm_repeat_day_size)));
        daySpacing = getResources().getInteger(R.integer.alarm_repeat_day_space);
        dayLabels = getResources().getStringArray(R.array.repeat_day);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float startX = 0;
        // i runs over the Calendar values MONDAY (2) to 8. The label index is i minus MONDAY, so
        // Monday is label 0 and the value 8 stands for Sunday.
        for (int i = Calendar.MONDAY; i < Calendar.MONDAY + 7; i++) {
            String text = dayLabels[(i - Calendar.MONDAY) % 7];
            // Days are matched against i % 7, which keeps 2 to 6 unchanged and turns 8 into
            // Calendar.SUNDAY (1). It would turn SATURDAY (7) into 0, so Saturday is matched with
            // i itself.
            if (i == Calendar.SATURDAY) {
                if (repeatDays.getDays().contains(i)) {
                    dayPaint.setColor(selectedColor);
                    // x is the index times dp(daySpacing) plus the widths of the labels already
                    // drawn, and y is half the view height, used as the text baseline. For
                    // example, the third label sits at 2 × dp(spacing) plus the widths of the
                    // first two labels.
                    canvas.drawText(text, (i - Calendar.MONDAY) * DensityUtil.dp(daySpacing) + startX, getHeight() / 2
                            , dayPaint);
                } else {
                    dayPaint.setColor(unselectedColor);
                    canvas.drawText(text, (i - Calendar.MONDAY) * DensityUtil.dp(daySpacing) + startX, getHeight() / 2
                            , dayPaint);
                }
                startX += dayPaint.measureText(text);
            } else {
                if (repeatDays.getDays().contains(i % 7)) {
                    dayPaint.setColor(selectedColor);
                    canvas.drawText(text, (i - Calendar.MONDAY) * DensityUtil.dp(daySpacing) + startX, getHeight() / 2
                            , dayPaint);
                } else {
                    dayPaint.setColor(unselectedColor);
                    canvas.drawText(text, (i - Calendar.MONDAY) * DensityUtil.dp(daySpacing) + startX, getHeight() / 2
                            , dayPaint);
                }
                startX += dayPaint.measureText(text);
            }
        }
    }

    public void setDaysOfWeek(RepeatDays repeatDays) {
        this.repeatDays = repeatDays;
        invalidate();
    }

    public void setDisabledColors() {
        selectedColor = getResources().getColor(R.color.alarm_disable_high);
        unselectedColor = getResources().getColor(R.color.alarm_disable_low);
    }

    public void setEnabledColors() {
        selectedColor = Color.WHITE;
        unselectedColor = getResources().getColor(R.color.alarm_day_not_set);
    }
}
