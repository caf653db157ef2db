/*
 * Drives three cyclic wheels for year, month and day that pick a date in either the solar or the
 * lunar calendar, chosen by lunarMode. setDateTime routes to setSolarDate or setLunarDate; each
 * fills the adapters for its mode, selects the items, registers its own listener set once and
 * reports the date. The solar path keeps its state in a shared Calendar and reports through
 * onDateChanged, while the lunar path reads the wheels and reports through onLunarDateChanged.
 * Both listener sets stay registered and each checks lunarMode, so setLunarMode must be called
 * before setDateTime.
 */
package com.eldeno.clock.starclock.widget.time;

import com.belletro.weather.widget.picker.LunarCalendarData;
import com.belletro.weather.widget.picker.LunarDateFormatter;

import com.belletro.weather.widget.picker.WheelView;
import com.belletro.weather.widget.picker.ValueChangeListener;

import com.eldeno.clock.starclock.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belletro.weather.App;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.widget.picker.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WheelTime extends LinearLayout {
    public static interface OnDateChangedListener {
        void onDateChanged(WheelTime picker, int year, int month, int date);

        /**
         * @param month
         *            农历月份
         * @param isLeap
         *            是否为闰月
         */
        void onLunarDateChanged(WheelTime picker, int year, int month, int day, boolean isLeap);
    }

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    /**
     * Solar date state: written by setSolarDate and the solar listeners, read by onUpdateDate.
     */
    private Calendar calendar;
    /**
     * Year item i stands for startYear + i, and month item i in solar mode is month i + 1.
     */
    private int startYear = 1900;
    private int endYear = 2100;
    private int minMonth = 1;
    private int maxMonth = 12;

    private OnDateChangedListener listener;
    private boolean lunarMode = false;
    /**
     * Separate flags let each mode register its listeners once, on its first setDate call.
     */
    private boolean lunarListenersAdded = false;
    private boolean solarListenersAdded = false;

    private Context mContext;

    public WheelTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.alarm_date_time_wheel_with_lunar, this, true);

        calendar = Calendar.getInstance(Locale.CHINA);
        yearWheel = (WheelView) findViewById(R.id.le_year);
        monthWheel = (WheelView) findViewById(R.id.le_month);
        dayWheel = (WheelView) findViewById(R.id.le_day);

        yearWheel.setCyclic(true);
        yearWheel.setNormalTextColor(getResources().getColor(R.color.text_color_3));
        yearWheel.setCenterTextColor(getResources().getColor(R.color.calendar_primary));

        monthWheel.setCyclic(true);
        monthWheel.setNormalTextColor(getResources().getColor(R.color.text_color_3));
        monthWheel.setCenterTextColor(getResources().getColor(R.color.calendar_primary));

        dayWheel.setCyclic(true);
        dayWheel.setNormalTextColor(getResources().getColor(R.color.text_color_3));
        dayWheel.setCenterTextColor(getResources().getColor(R.color.calendar_primary));

        // Java runs the field initializers below before this constructor body, so the arrays and
        // lists already exist here.
        longMonthList.clear();
        shortMonthList.clear();
        longMonthList.addAll(Arrays.asList(longMonths));
        shortMonthList.addAll(Arrays.asList(shortMonths));
    }

    public WheelTime(Context context) {
        this(context, null);
    }

    /**
     * Month numbers are held as strings because updateDayCount matches String.valueOf(month); any
     * month in neither list is treated as February.
     */
    private final String[] longMonths = { "1", "3", "5", "7", "8", "10", "12" };
    private final String[] shortMonths = { "4", "6", "9", "11" };
    private final List<String> longMonthList = new ArrayList<String>();
    private final List<String> shortMonthList = new ArrayList<String>();

    public void setLunarMode(boolean lunarMode) {
        this.lunarMode = lunarMode;
    }

    public void setDate(int year, int month, int day) {
        setDateTime(year, month, day, 0, 0, 0);
    }

    public void setDateTime(int year, int month, int date, int hour, int minute, int second) {
        if (lunarMode) {
            // solarToLunar returns year, month and day, and a leap flag at index 3 where 1 means
            // leap.
            int[] lunar = LunarDateFormatter.solarToLunar(year, month, date);
            setLunarDate(lunar[0], lunar[1], lunar[2], lunar[3] == 1, hour, minute, second);
        } else {
            setSolarDate(year, month, date, hour, minute, second);
        }
    }

    private void setLunarDate(int year, int month, int date, boolean isLeap, int hour, int minute, int second) {
        yearWheel.setViewAdapter(new ArrayWheelAdapter(App.instance, LunarCalendarData.getYearTexts(startYear,
                endYear)));
        // The year item is the offset from startYear; 2024 with startYear 1900 selects item 124.
        yearWheel.setCurrentItem(year - startYear);

        monthWheel.setViewAdapter(new ArrayWheelAdapter(App.instance, LunarCalendarData
                .getLunarMonthTexts(year)));
        // The year's leap month number, 0 when the year has none.
        int keepMonth = LunarCalendarData.leapMonth(year);
        // An ordinary month up to the leap month keeps item month - 1. With leap month 4, month 3
        // maps to item 2 and month 5 maps to item 5.
        if (keepMonth == 0 || month <= keepMonth && !isLeap) {
            monthWheel.setCurrentItem(month - 1);
        } else {
            monthWheel.setCurrentItem(month);
        }
        // The day adapter is sized from the month item just chosen before date - 1 is selected, so
        // the selection falls within that month.
        updateDayAdapter(year, monthWheel.getCurrentItem());
        dayWheel.setCurrentItem(date - 1);

        // Listeners are registered once. The lunarMode check lets solar and lunar listeners
        // coexist, with only the set matching the current mode acting.
        if (!lunarListenersAdded) {
        lunarListenersAdded = true;
        yearWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (lunarMode) {
                    int year = startYear + newValue;
                    if (oldValue != newValue) {
                        ArrayList<String> months = LunarCalendarData.getLunarMonthTexts(year);
                        // The month item is clamped before the adapter is swapped, in case the new
                        // year lists fewer months; item 12 in a 12-entry list becomes item 11.
                        if (monthWheel.getCurrentItem() >= months.size())
                            monthWheel.setCurrentItem(months.size() - 1);
                        monthWheel.setViewAdapter(new ArrayWheelAdapter(mContext, months));
                        int month = monthWheel.getCurrentItem();
                        updateDayAdapter(year, month);
                        notifyLunarChanged();
                    }
                }
            }
        });

        monthWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (lunarMode && oldValue != newValue) {
                    // The year is rebuilt from the wheel position, as notifyLunarChanged does.
                    int year = WheelTime.this.yearWheel.getCurrentItem() + startYear;
                    updateDayAdapter(year, newValue);
                    notifyLunarChanged();
                }
            }
        });

        dayWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (lunarMode && oldValue != newValue) {
                    notifyLunarChanged();
                }
            }
        });
        }

        // Reports once after setup, even if no wheel moved.
        notifyLunarChanged();
    }

    private void setSolarDate(int year, int month, int date, int hour, int minute, int second) {
        // Calendar months start at 0, so month 2 is stored as Calendar.MONTH 1.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, date);
        yearWheel.setViewAdapter(new ArrayWheelAdapter(mContext, LunarCalendarData.getYearTexts(startYear, endYear)));
        yearWheel.setCurrentItem(year - startYear);
        monthWheel.setViewAdapter(new ArrayWheelAdapter(mContext, LunarCalendarData.getMonthTexts(minMonth, maxMonth)));
        monthWheel.setCurrentItem(month - 1);
        // The day wheel is sized for this month before date - 1 is selected.
        updateDayCount(year, month);
        dayWheel.setCurrentItem(date - 1);

        if (!solarListenersAdded) {
        solarListenersAdded = true;

        yearWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (!lunarMode) {
                    int year = startYear + newValue;
                    // The Calendar follows every notice, even one where the value did not change.
                    calendar.set(Calendar.YEAR, year);
                    if (oldValue != newValue) {
                        // Brings the month and day wheels in line with the lenient Calendar; 29
                        // February with the year set to 2023 reads back as 1 March, so the month
                        // moves to item 2 and the day to item 0.
                        if (monthWheel.getCurrentItem() != calendar.get(Calendar.MONTH)) {
                            monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
                        }
                        if (dayWheel.getCurrentItem() != calendar.get(Calendar.DAY_OF_MONTH) - 1) {
                            dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
                        }
                        // Calendar.MONTH is 0-based, so + 1 gives the month number that
                        // updateDayCount expects.
                        int month = calendar.get(Calendar.MONTH) + 1;
                        updateDayCount(year, month);
                        onUpdateDate();
                    }
                }
            }
        });

        monthWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (!lunarMode) {
                    DateUtil.setMonthKeepingDay(calendar, newValue);
                    if (oldValue != newValue) {
                        int year = calendar.get(Calendar.YEAR);
                        // newValue is the 0-based month item; item 1 gives month 2 for the day
                        // count.
                        updateDayCount(year, newValue + 1);
                        onUpdateDate();
                    }
                }
            }
        });

        dayWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (!lunarMode) {
                    // Day item 0 is day 1, so the Calendar gets newValue + 1.
                    calendar.set(Calendar.DAY_OF_MONTH, newValue + 1);
                    if (oldValue != newValue) {
                        onUpdateDate();
                    }
                }
            }
        });
        }

        onUpdateDate();
    }

    private void notifyLunarChanged() {
        boolean isleap = false;
        // Reverses the item mapping used in setLunarDate: with leap month 4, item 3 is month 4,
        // item 4 is the leap month 4 and item 5 is month 5; with no leap month, item i is month i
        // + 1.
        int y = yearWheel.getCurrentItem() + startYear;
        int m = monthWheel.getCurrentItem();
        int d = dayWheel.getCurrentItem() + 1;
        int leapMonth = LunarCalendarData.leapMonth(y);
        if (leapMonth > 0) {
            if (m == leapMonth) {
                isleap = true;
            } else if (m < leapMonth) {
                m++;
            }
        } else {
            m++;
        }
        LunarDateFormatter.lunarToSolar(y, m, d, isleap);
        if (listener != null) {
            listener.onLunarDateChanged(this, y, m, d, isleap);
        }
    }

    public void onUpdateDate() {
        // Reads the Calendar, not the wheels, and reports months counting from 1.
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        LunarDateFormatter.solarToLunar(y, m, d);
        if (listener != null) listener.onDateChanged(this, y, m, d);
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Solar month length is 31 for longMonthList, 30 for shortMonthList, otherwise 28 or 29 by the
     * Gregorian rule: 2000 and 2024 give 29, 1900 gives 28.
     */
    private void updateDayCount(int year, int month) {
        int count = 30;
        if (longMonthList.contains(String.valueOf(month))) {
            count = 31;
        } else if (shortMonthList.contains(String.valueOf(month))) {
            count = 30;
        } else {
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) count = 29;
            else count = 28;
        }
        // A day past the new length resets to day 1 rather than the last day, before the adapter
        // swap; item 30 in a 30-day month becomes item 0.
        if (dayWheel.getCurrentItem() >= count) {
            dayWheel.setCurrentItem(0);
        }
        dayWheel.setViewAdapter(new ArrayWheelAdapter(mContext, LunarCalendarData.getDayTexts(1, count)));
    }

    /**
     * Lunar day count for a month item, with the same mapping as notifyLunarChanged: the leap item
     * uses leapDays, items before it use monthDays of item + 1, and later items use monthDays of
     * the item itself.
     */
    private void updateDayAdapter(int year, int month) {
        int count = 30;
        int leapMonth = LunarCalendarData.leapMonth(year);
        if (leapMonth > 0) {
            if (month == leapMonth) count = LunarCalendarData.leapDays(year);
            else if (month < leapMonth) count = LunarCalendarData.monthDays(year, ++month);
            else count = LunarCalendarData.monthDays(year, month);
        } else {
            count = LunarCalendarData.monthDays(year, ++month);
        }
        dayWheel.setViewAdapter(new ArrayWheelAdapter(mContext, LunarCalendarData.getLunarDayTexts(count)));
        // Unlike updateDayCount, this clamps an out-of-range day to the last day, and does so
        // after the adapter swap.
        if (dayWheel.getCurrentItem() > count - 1) {
            dayWheel.setCurrentItem(count - 1);
        }
    }

    /**
     * Takes effect only when setDateTime next rebuilds the year adapter and the year offsets.
     */
    public void setMinYear(int year) {
        startYear = year;
    }

    public void setMaxYear(int year) {
        endYear = year;
    }
}
