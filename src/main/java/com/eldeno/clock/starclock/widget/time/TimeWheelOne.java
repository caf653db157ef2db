/*
 * Wraps a single cyclic numeric wheel for picking a day value, inflated together with a start
 * label and an end label. setDayRange must run before the wheel is used: it installs the adapter,
 * adds the change listener once, selects the initial item and sizes the text. Each real wheel
 * change stores the new value in currentDay and forwards it through onUpdateDate to the optional
 * OnDayChangedListener.
 */
package com.eldeno.clock.starclock.widget.time;

import com.belletro.weather.widget.picker.WheelView;
import com.belletro.weather.widget.picker.ValueChangeListener;

import com.eldeno.clock.starclock.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belletro.weather.widget.picker.adapter.NumericWheelAdapter;

public class TimeWheelOne extends LinearLayout {
    /**
     * Static, so all instances share the density of whichever instance was constructed last;
     * dpToSp divides it by this instance's scaledDensity.
     */
    private static float density;
    private Context mContext;
    private WheelView daySelect;
    private int maxDay;
    private int startDay;
    /**
     * Assigned only in the wheel's change listener, and it is the value that onUpdateDate reports.
     */
    private int currentDay;
    private OnDayChangedListener listener;
    private RelativeLayout leDaySelect;
    private float scaledDensity;
    private int endHour;
    private TextView startText;
    private TextView endText;
    /**
     * Keeps a repeated setDayRange call from adding a second listener, which would report each
     * change twice.
     */
    private boolean listenerAdded;

    public TimeWheelOne(Context context) {
        this(context, null);
    }

    public TimeWheelOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        density = mContext.getResources().getDisplayMetrics().density;
        scaledDensity = mContext.getResources().getDisplayMetrics().scaledDensity;

        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout is what lets the findViewById calls below find the inflated
        // wheel and labels.
        layoutInflater.inflate(R.layout.alarm_custom_date_time_wheel1, this, true);

        leDaySelect = (RelativeLayout) findViewById(R.id.le_day_select);
        daySelect = (WheelView) findViewById(R.id.day_select);
        startText = (TextView) findViewById(R.id.start_text);
        endText = (TextView) findViewById(R.id.end_text);
    }

    /**
     * 设置日期滚轮的取值范围并选中当前项
     * 
     * @param maxDay
     *            最大值
     * @param startDay
     *            最小值
     * @param currentDay
     *            当前选中的项
     */
    public void setDayRange(int maxDay, int startDay, final int currentDay) {
        this.maxDay = maxDay;
        this.startDay = startDay;
        // Adapter spans startDay through maxDay with format %02d, so a range of 1 to 31 is shown
        // as 01 to 31.
        NumericWheelAdapter minutesAdapter = new NumericWheelAdapter(mContext, this.startDay, maxDay, "%02d");

        daySelect.setViewAdapter(minutesAdapter);
        daySelect.setCyclic(true);

        if (!listenerAdded) {
        listenerAdded = true;
        daySelect.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                // Notifications that carry no real change are ignored.
                if (oldValue != newValue) {
                    TimeWheelOne.this.currentDay = newValue;
                    onUpdateDate();
                }
            }
        });
        }

        // The argument goes to setCurrentItem as is; the currentDay field is left for the listener
        // to update.
        daySelect.setCurrentItem(currentDay);
        // The centre label gets 24 and the other items 19, both passed through dpToSp first.
        this.setCenterTextSize(dpToSp(24));
        this.setItemTextSize(dpToSp(19));
    }

    private void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public WheelView getDaysWheelView() {
        return daySelect;
    }

    // dp --> sp单位转换???
    private int dpToSp(float dp) {
        // Example with density 3, scaledDensity 3 and dp 24: 72 / 3 + 0.5 = 24.5, which
        // truncates to 24.
        return (int) (density * dp / scaledDensity + 0.5f);
    }

    public void setCenterTextSize(int sp) {
        if (daySelect != null)
            daySelect.setLabelTextSize(sp);

    }

    public void setItemTextSize(int sp) {
        if (daySelect != null)
            daySelect.setItemTextSize(sp);
    }

    public void setOnDayChangedListener(OnDayChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the wheel's own current item, not the currentDay field that the listener receives.
     */
    public Integer getCurrentDay() {
        return daySelect.getCurrentItem();
    }

    /**
     * Always notifies, even when the item does not move, and it reports the currentDay field
     * rather than the argument.
     */
    public void setCurrentDay(Integer currentDay) {
        daySelect.setCurrentItem(currentDay);
        onUpdateDate();
    }

    public void onUpdateDate() {
        if (listener != null) {
            listener.onDayChanged(this, currentDay);
        }
    }

    public void setTextSize(int textSize) {
        daySelect.setTextSize(textSize);
        daySelect.setTextSize(textSize);
    }

    public void setCenterItemTextColor(int color) {
        if (daySelect != null)
            daySelect.setCenterTextColor(color);
    }

    /**
     * true shows the text and false removes it from layout as GONE.
     */
    public void setStartTextVisiable(boolean visible) {
        if(visible){
            startText.setVisibility(View.VISIBLE);
        } else {
            startText.setVisibility(View.GONE);
        }
    }

    /**
     * Same VISIBLE/GONE switch as setStartTextVisiable, applied to the end label.
     */
    public void setEndTextVisiable(boolean visible) {
        if(visible){
            endText.setVisibility(View.VISIBLE);
        } else {
            endText.setVisibility(View.GONE);
        }
    }

    public void setStartText(String s) {
        startText.setText(s);
    }

    public void setEndText(String s) {
        endText.setText(s);
    }

    /**
     * The callback that onUpdateDate calls; only one can be set at a time.
     */
    public static interface OnDayChangedListener {
        /**
         * Called when the selected day of the wheel changes.
         * 
         * @param timePicker The view associated with the listener.
         * @param currentDay The selected item.
         */
        void onDayChanged(TimeWheelOne timePicker, int currentDay);
    }
}
