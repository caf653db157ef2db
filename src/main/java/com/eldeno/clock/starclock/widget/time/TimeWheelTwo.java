/*
 * Pairs two cyclic numeric wheels, an interval wheel and a times wheel, inflated from one layout.
 * setRanges fills both from 1 up to their maxima, hooks a change listener to each and starts both
 * on item 4. Every real change stores the new value, then onUpdateDate logs both stored values and
 * passes them to the optional OnTimesChangedListener. Each call to setRanges registers another
 * listener on both wheels.
 */
package com.eldeno.clock.starclock.widget.time;

import com.belletro.weather.widget.picker.WheelView;
import com.belletro.weather.widget.picker.ValueChangeListener;

import com.eldeno.clock.starclock.R;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belletro.weather.widget.picker.adapter.NumericWheelAdapter;

public class TimeWheelTwo extends LinearLayout {
    /**
     * Static, so all instances share the density of whichever instance was constructed last;
     * dpToSp divides it by this instance's own scaledDensity.
     */
    private static float density;
    private Context mContext;
    private WheelView minuteWheel;
    private WheelView timesWheel;

    private int maxMinute;
    private int startMinute;
    /**
     * currentMinute and currentTimes are the values that onUpdateDate reports; they are written by
     * the wheel listeners and by the two setters, not read back from the wheels.
     */
    private int currentMinute;

    private int maxTimes;
    private int minTimes;
    private int currentTimes;

    private OnTimesChangedListener listener;
    private float scaledDensity;

    public TimeWheelTwo(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout into this view and looks up both wheels; no adapter exists until
     * setRanges runs.
     */
    public TimeWheelTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        density = mContext.getResources().getDisplayMetrics().density;
        scaledDensity = mContext.getResources().getDisplayMetrics().scaledDensity;

        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.alarm_custom_date_time_wheel_two_with_two_text, this, true);

        minuteWheel = (WheelView) findViewById(R.id.interval_select);
        timesWheel = (WheelView) findViewById(R.id.times_select);
    }

    /**
     * 设置间隔滚轮(1..maxMin)和次数滚轮(1..maxTime)，两者默认选中第5项
     * 
     * @param maxMin
     *            间隔滚轮的最大值
     * @param currenMin
     *            间隔的起始值
     * @param maxTime
     *            次数滚轮的最大值
     * @param minTime
     *            次数的最小值
     */
    public void setRanges(int maxMin, int currenMin,int maxTime,int minTime) {
        this.maxMinute = maxMin;
        this.startMinute = currenMin;
        this.maxTimes = maxTime;
        this.minTimes = minTime;
        // The lower bound is fixed at 1, so currenMin does not change the adapter; maxMin 60 gives
        // a wheel that runs 01 to 60.
        NumericWheelAdapter minutesAdapter = new NumericWheelAdapter(mContext, 1, maxMin, "%02d");

        minuteWheel.setViewAdapter(minutesAdapter);
        minuteWheel.setCyclic(true);

        // The times wheel likewise spans 1 to maxTime, and minTime is only stored.
        NumericWheelAdapter numHoursAdapter = new NumericWheelAdapter(mContext, 1, maxTime, "%02d");
        timesWheel.setViewAdapter(numHoursAdapter);
        timesWheel.setCyclic(true);

        minuteWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                // Notifications whose old and new values match are ignored, so onUpdateDate runs
                // only on a real move.
                if (oldValue != newValue) {
                    TimeWheelTwo.this.currentMinute = newValue;
                    onUpdateDate();
                }
            }
        });
        // The listener is added before this selection, so any change notice raised by selecting
        // the fifth item reaches it.
        minuteWheel.setCurrentItem(4);

        timesWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (oldValue != newValue) {
                    TimeWheelTwo.this.currentTimes = newValue;
                    onUpdateDate();
                }
            }
        });
        // The times wheel gets the same starting position, item 4, after its listener is in place.
        timesWheel.setCurrentItem(4);

        // Both wheels share these sizes: 24 for the centre label and 19 for other items, each
        // passed through dpToSp first.
        this.setCenterTextSize(dpToSp(24));
        this.setItemTextSize(dpToSp(19));
    }

    public WheelView getMinuteWheelView() {
        return minuteWheel;
    }
    public WheelView getTimesWheelView() {
        return timesWheel;
    }

    // dp --> sp单位转换???
    private int dpToSp(float dp) {
        // Example with density 2, scaledDensity 2 and dp 19: 38 / 2 + 0.5 = 19.5, which
        // truncates to 19.
        return (int) (density * dp / scaledDensity + 0.5f);
    }

    public void setCenterTextSize(int sp) {
        if (minuteWheel != null)
            minuteWheel.setLabelTextSize(sp);
        if (timesWheel != null)
            timesWheel.setLabelTextSize(sp);

    }

    public void setItemTextSize(int sp) {
        if (minuteWheel != null) minuteWheel.setItemTextSize(sp);
        if (timesWheel != null) timesWheel.setItemTextSize(sp);
    }

    public void setOnTimesChangedListener(OnTimesChangedListener listener) {
        this.listener = listener;
    }

    /**
     * These read the wheels' positions directly, whereas listeners receive the stored fields.
     */
    public Integer getCurrentMinute() {
        return minuteWheel.getCurrentItem();
    }
    public Integer getCurrentTimes() {
        return timesWheel.getCurrentItem();
    }

    /**
     * The value is stored before the wheel moves, so onUpdateDate reports it even if the wheel
     * reports no change.
     */
    public void setCurrentMinute(Integer currentMinute) {
        this.currentMinute = currentMinute;
        minuteWheel.setCurrentItem(this.currentMinute);
        onUpdateDate();
    }
    /**
     * Same order as setCurrentMinute: store, move the wheel, then notify with both stored values.
     */
    public void setCurrentTimes(Integer currentTimes) {
        this.currentTimes = currentTimes;
        timesWheel.setCurrentItem(this.currentTimes);
        onUpdateDate();
    }

    public void onUpdateDate() {
        if (listener != null) {
            // Logged only when a listener is set, right before it is called.
            Log.d("testMorning","onUpdateDate TimeWheelTwo currentMinute = "+currentMinute+";currentTimes = "+currentTimes);
            listener.onTimesChanged(this, currentMinute, currentTimes);
        }
    }

    public void setTextSize(int textSize) {
        minuteWheel.setTextSize(textSize);
        timesWheel.setTextSize(textSize);
    }

    /**
     * Both wheels get the same centre colour; a null wheel is skipped.
     */
    public void setCenterItemTextColor(int color) {
        if (minuteWheel != null) minuteWheel.setCenterTextColor(color);
        if (timesWheel != null) timesWheel.setCenterTextColor(color);
    }

    public static interface OnTimesChangedListener {
        /**
         * Called when the selected interval or times item changes.
         * 
         * @param timePicker The view associated with the listener.
         * @param currentMinute The selected interval item.
         * @param currentTimes The selected times item.
         */
        void onTimesChanged(TimeWheelTwo timePicker, int currentMinute, int currentTimes);
    }
}
