/*
 * Drives three wheels for year, month and day that pick either a Gregorian or a lunar date, the
 * path chosen by lunarMode when setDate or setDateTime runs. setSolarDate and setLunarDate each
 * fill the wheels with adapters, select items, register their own set of change listeners once,
 * and report through OnDateChangedListener: onDateChanged on the Gregorian path via onUpdateDate,
 * onLunarDateChanged on the lunar path via updateLunarResult. The Gregorian path keeps the
 * calendar field in step with the wheels, while the lunar path reads its values straight from the
 * wheel indexes. Every year index is an offset from startYear.
 */
package com.belletro.weather.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belletro.weather.App;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.widget.picker.adapter.ArrayWheelAdapter;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WheelTime extends LinearLayout {

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    // Time changed listener
    private OnDateChangedListener changeListener;

    /**
     * The callback interface used to indicate the selection time has been changed.
     */
    public interface OnDateChangedListener {
        /**
         * @param wheelTime WheelTime
         * @param year      Year
         * @param month     Month
         * @param date      Day
         */
        void onDateChanged(WheelTime wheelTime, int year, int month, int date);

        /**
         * @param wheelTime
         * @param year
         * @param month
         * @param date
         * @param isLeapMonth
         */
        void onLunarDateChanged(WheelTime wheelTime, int year, int month, int date, boolean isLeapMonth);
    }

    // Constructor
    public WheelTime(Context context) {
        this(context, null);
    }

    private Context mContext;

    public WheelTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.le_date_time_wheel_with_lunar, this, true);

        calendar = Calendar.getInstance(Locale.CHINA);
        yearWheel = (WheelView) findViewById(R.id.le_year);
        monthWheel = (WheelView) findViewById(R.id.le_month);
        dayWheel = (WheelView) findViewById(R.id.le_day);

        // Each wheel is cyclic, so scrolling past the last item wraps round to the first, e.g.
        // from the last year back to startYear.
        yearWheel.setCyclic(true);
        yearWheel.setNormalTextColor(getResources().getColor(R.color.text_color_3));
        yearWheel.setCenterTextColor(getResources().getColor(R.color.calendar_primary));

        monthWheel.setCyclic(true);
        monthWheel.setNormalTextColor(getResources().getColor(R.color.text_color_3));
        monthWheel.setCenterTextColor(getResources().getColor(R.color.calendar_primary));

        dayWheel.setCyclic(true);
        dayWheel.setNormalTextColor(getResources().getColor(R.color.text_color_3));
        dayWheel.setCenterTextColor(getResources().getColor(R.color.calendar_primary));

        // Clearing first keeps the lists to exactly the seven 31-day and four 30-day month
        // numbers; the arrays are field initializers, which run after super() and before this body
        // continues, so they are already non-null here.
        longMonthList.clear();
        shortMonthList.clear();
        longMonthList.addAll(Arrays.asList(longMonths));
        shortMonthList.addAll(Arrays.asList(shortMonths));
    }

    // Year
    private int startYear = 1900;
    /**
     * startYear and endYear bound the year lists, and startYear is the base of every year index:
     * with startYear 1900, index 124 is the year 2024.
     */
    private int endYear = 2100;
    // Month
    private int startMonth = 1;
    private int endMonth = 12;
    // 是否为农历模式
    private boolean lunarMode = false;
    // 显示农历文本年份
    private boolean lunarTextYear;

    // Month
    private final String[] longMonths = {"1", "3", "5", "7", "8", "10", "12"};
    private final String[] shortMonths = {"4", "6", "9", "11"};
    /**
     * Month numbers as strings, looked up with String.valueOf in updateDayAdapter; February is in
     * neither list and falls through to the leap-year rule.
     */
    private final List<String> longMonthList = new ArrayList<String>();
    private final List<String> shortMonthList = new ArrayList<String>();
    // Time
    private Calendar calendar;
    /**
     * Both year lists are built on first use and then reused, so later changes to startYear,
     * endYear or lunarTextYear don't rebuild them.
     */
    private ArrayList<String> yearList;
    private ArrayList<String> solarYearList;
    /**
     * Each flag makes its set of wheel listeners register only once; after a switch of mode both
     * sets stay on the wheels and each acts only while isLunarMode matches it.
     */
    private boolean lunarListenersAdded;
    private boolean solarListenersAdded;

    /**
     * Takes effect on the next setDate or setDateTime and doesn't redraw the wheels, though the
     * listeners check the mode on every change.
     */
    public void setLunarMode(boolean lunarMode) {
        this.lunarMode = lunarMode;
    }

    /**
     * Get current mode, lunar or not.
     *
     * @return If lunar, return true, otherwise false.
     */
    public boolean isLunarMode() {
        return lunarMode;
    }

    /**
     * 设置日期
     *
     * @param year  农历或公历年份
     * @param month 农历或公历月份
     * @param day   农历或公历天数
     */
    public void setDate(int year, int month, int day) {
        setDateTime(year, month, day, 0, 0, 0);
    }

    /**
     * 公历或者农历
     *
     * @param year
     * @param month
     * @param day
     * @param hour
     * @param minute
     * @param second
     */
    public void setDateTime(int year, int month, int day, int hour, int minute, int second) {
        // In lunar mode the arguments are still Gregorian: solarToLunar turns them into an array
        // whose first three values are passed as lunar year, month and day, and whose fourth,
        // compared with 1, becomes the leap flag.
        if (lunarMode) {
            int[] lunarArray = LunarDateFormatter.solarToLunar(year, month, day);
            setLunarDate(lunarArray[0], lunarArray[1], lunarArray[2], lunarArray[3] == 1, hour, minute, second);
        } else {
            setSolarDate(year, month, day, hour, minute, second);
        }
    }

    /**
     * 设置农历日期，并更新列表
     *
     * @param year      农历文本年份
     * @param month     农历选择月份
     * @param day
     * @param isLeapDay
     */
    public void setDateWithLeap(int year, int month, int day, boolean isLeapDay) {
        // Takes a lunar date directly, with no conversion, and goes down the lunar path whatever
        // lunarMode holds.
        setLunarDate(year, month, day, isLeapDay, 0, 0, 0);
    }

    // 设置农历元素
    private void setLunarDate(int year, int month, int day, boolean isLeapDay, int hour, int minute, int second) {
        if (yearList == null) {
            yearList = lunarTextYear ? LunarCalendarData.getLunarYearTexts(startYear, endYear) : LunarCalendarData.getYearTexts(startYear, endYear);
        }
        yearWheel.setViewAdapter(new ArrayWheelAdapter(App.instance, yearList));
        yearWheel.setCurrentItem(year - startYear);
        monthWheel.setViewAdapter(new ArrayWheelAdapter(App.instance, LunarCalendarData.getLunarMonthTexts(year)));
        // In a year with leap month L the wheel index follows this mapping: months 1..L sit at
        // indexes 0..L-1, the leap month at index L, and later months at their own number. With L
        // = 4, month 4 goes to index 3, leap month 4 to index 4 and month 5 to index 5.
        int leapMonth = LunarCalendarData.leapMonth(year);
        // 无闰月
        if (leapMonth == 0) {
            // 直接设置
            monthWheel.setCurrentItem(month - 1);
        } else {
            // 有闰月，选择位置
            if (month == leapMonth && isLeapDay) {
                monthWheel.setCurrentItem(month);
            } else if (month <= leapMonth && !isLeapDay) {
                monthWheel.setCurrentItem(month - 1);
            } else {
                monthWheel.setCurrentItem(month);
            }
        }
        // The day list is rebuilt from the chosen month index before the day is set, so the day
        // index is applied against that month's list.
        updateLunarDayAdapter(year, monthWheel.getCurrentItem());
        dayWheel.setCurrentItem(day - 1);
        // Add listener
        if (!lunarListenersAdded) {
        // The flag is set as these listeners are registered, so each wheel gets one lunar listener
        // however many times setLunarDate runs.
        lunarListenersAdded = true;
        yearWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (isLunarMode()) {
                    int toYear = startYear + newValue;
                    if (oldValue != newValue) {
                        ArrayList<String> monthArray = LunarCalendarData.getLunarMonthTexts(toYear);
                        // Clamped before the adapter swap: if the new year's month list is
                        // shorter, e.g. 13 entries down to 12 with index 12 selected, the month
                        // moves to index 11.
                        if (monthWheel.getCurrentItem() >= monthArray.size()) {
                            monthWheel.setCurrentItem(monthArray.size() - 1);
                        }
                        monthWheel.setViewAdapter(new ArrayWheelAdapter(mContext, monthArray));
                        int toMonth = monthWheel.getCurrentItem();
                        updateLunarDayAdapter(toYear, toMonth);
                        updateLunarResult();
                    }
                }
            }
        });
        monthWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (isLunarMode() && oldValue != newValue) {
                    int currentYear = yearWheel.getCurrentItem() + startYear;
                    updateLunarDayAdapter(currentYear, newValue);
                    updateLunarResult();
                }
            }
        });
        dayWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (isLunarMode() && oldValue != newValue) {
                    updateLunarResult();
                }
            }
        });
        }
        updateLunarResult();
    }

    private void setSolarDate(int year, int month, int day, int hour, int minute, int second) {
        // 初始化
        calendar.set(Calendar.YEAR, year);
        // Calendar months are 0-based while month here is 1-based, so June arrives as 6 and is
        // stored as 5; the month wheel uses the same 0-based index.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // 初始化
        if (solarYearList == null) {
            solarYearList = LunarCalendarData.getYearTexts(startYear, endYear);
        }
        yearWheel.setViewAdapter(new ArrayWheelAdapter(mContext, solarYearList));
        yearWheel.setCurrentItem(year - startYear);
        // The Gregorian month wheel lists startMonth..endMonth and is set to month - 1, which
        // matches calendar's MONTH as long as startMonth is 1.
        monthWheel.setViewAdapter(new ArrayWheelAdapter(mContext, LunarCalendarData.getMonthTexts(startMonth, endMonth)));
        monthWheel.setCurrentItem(month - 1);
        updateDayAdapter(year, month);
        dayWheel.setCurrentItem(day - 1);
        // Add listener
        if (!solarListenersAdded) {
        solarListenersAdded = true;
        yearWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (!isLunarMode()) {
                    // 变化后的新年
                    int toYear = startYear + newValue;
                    // 设置当前日历
                    calendar.set(Calendar.YEAR, toYear);
                    // After the year is set the calendar's fields can differ from the wheels, e.g.
                    // a lenient Calendar on 29 February moved to a non-leap year reads back as 1
                    // March, so the month and day wheels are brought in line with the calendar
                    // before the day list is rebuilt.
                    if (oldValue != newValue) {
                        // 首次月份未更改，需手动更改更新月份
                        if (monthWheel.getCurrentItem() != calendar.get(Calendar.MONTH)) {
                            monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
                        }
                        // 首次日期未更改，需手动更改更新月份
                        if (dayWheel.getCurrentItem() != calendar.get(Calendar.DAY_OF_MONTH) - 1) {
                            dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
                        }
                        // 获取目标月份
                        int toMonth = calendar.get(Calendar.MONTH) + 1;
                        // 更新天数
                        updateDayAdapter(toYear, toMonth);
                        onUpdateDate();
                    }
                }
            }
        });
        monthWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (!isLunarMode()) {
                    // 设置当前日历
                    DateUtil.setMonthKeepingDay(calendar, newValue);
                    // newValue is the 0-based month index, so updateDayAdapter gets newValue + 1;
                    // index 1 rebuilds the list for February.
                    if (oldValue != newValue) {
                        int currentYear = calendar.get(Calendar.YEAR);
                        // 处理天数
                        updateDayAdapter(currentYear, newValue + 1);
                        onUpdateDate();
                    }
                }
            }
        });
        // Day index n is stored as day n + 1 on every event, even an unchanged one; only a real
        // change fires the callback.
        dayWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (!isLunarMode()) {
                    // 设置当前日历
                    calendar.set(Calendar.DAY_OF_MONTH, newValue + 1);
                    if (oldValue != newValue) {
                        onUpdateDate();
                    }
                }
            }
        });
        }
        // Fires once per setSolarDate, after the wheels and calendar hold the new date.
        onUpdateDate();
    }

    // 计算当前农历选择并回调
    private void updateLunarResult() {
        int yearIndex = yearWheel.getCurrentItem();
        int currentYear = yearIndex + startYear;
        int monthIndex = monthWheel.getCurrentItem();
        int currentDay = dayWheel.getCurrentItem() + 1;
        // 转为农历月的标准参数
        boolean isLeapMonth = false;
        int leapMonth = LunarDateFormatter.leapMonth(currentYear);
        // Reverses the index mapping of setLunarDate: with leap month 4, index 3 gives month 4,
        // index 4 gives leap month 4 and index 5 stays 5; without a leap month each index n
        // becomes month n + 1.
        if (leapMonth > 0) {
            if (monthIndex == leapMonth) {
                isLeapMonth = true;
            } else if (monthIndex < leapMonth) {
                monthIndex++;
            }
        } else {
            monthIndex++;
        }
        LunarDateFormatter.lunarToSolar(currentYear, monthIndex, currentDay, isLeapMonth);
        // Callback
        if (changeListener != null) {
            changeListener.onLunarDateChanged(this, currentYear, monthIndex, currentDay, isLeapMonth);
        }
    }

    public void onUpdateDate() {
        int year = calendar.get(Calendar.YEAR);
        // The reported month is 1-based, so a calendar MONTH of 0 is reported as 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        LunarDateFormatter.solarToLunar(year, month, date);
        // Callback
        if (changeListener != null) {
            changeListener.onDateChanged(this, year, month, date);
        }
    }

    /**
     * Set the callback that indicates the time has been adjusted by the user.
     *
     * @param onDateChangedListener
     */
    public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
        changeListener = onDateChangedListener;
    }

    /**
     * selectedMonth is 1-based; February falls to the Gregorian leap rule, so 2024 gives 29, 1900
     * gives 28 (divisible by 100 but not 400) and 2000 gives 29.
     */
    private void updateDayAdapter(int selectedYear, int selectedMonth) {
        // 当前月份天数
        int daysOfMonth = 0;
        // 处理天数
        // 大月计算
        if (longMonthList.contains(String.valueOf(selectedMonth))) {
            daysOfMonth = 31;
        } else if (shortMonthList.contains(String.valueOf(selectedMonth))) {
            daysOfMonth = 30;
        } else {
            // 计算闰年
            if ((selectedYear % 4 == 0 && selectedYear % 100 != 0) || selectedYear % 400 == 0) {
                daysOfMonth = 29;
            } else {
                daysOfMonth = 28;
            }
        }
        // 判断是否需要更新日期
        if (dayWheel.getCurrentItem() >= daysOfMonth) {
            // A selected day past the new month's length goes back to the first day, not the last:
            // day 31 (index 30) moving to a 30-day month resets to index 0. This runs before the
            // adapter swap.
            dayWheel.setCurrentItem(0);
        }
        // 更新天数
        dayWheel.setViewAdapter(new ArrayWheelAdapter(mContext,
                LunarCalendarData.getDayTexts(1, daysOfMonth)));
    }

    /**
     * selectedMonth is a wheel index, mapped as in updateLunarResult: the leap month's index takes
     * leapDays, earlier indexes use month index + 1 and later ones the index itself.
     */
    private void updateLunarDayAdapter(int selectedYear, int selectedMonth) {
        int maxDays = 30;
        int leapMonth = LunarCalendarData.leapMonth(selectedYear);
        if (leapMonth > 0) {
            if (selectedMonth == leapMonth) {
                maxDays = LunarCalendarData.leapDays(selectedYear);
            } else if (selectedMonth < leapMonth) {
                maxDays = LunarCalendarData.monthDays(selectedYear, selectedMonth + 1);
            } else {
                maxDays = LunarCalendarData.monthDays(selectedYear, selectedMonth);
            }
        } else {
            maxDays = LunarCalendarData.monthDays(selectedYear, selectedMonth + 1);
        }
        dayWheel.setViewAdapter(new ArrayWheelAdapter(mContext, LunarCalendarData.getLunarDayTexts(maxDays)));
        // Unlike the Gregorian path, an out-of-range day is clamped to the month's last day after
        // the new adapter is set, e.g. index 29 in a 29-day month becomes 28.
        if (dayWheel.getCurrentItem() > maxDays - 1) {
            dayWheel.setCurrentItem(maxDays - 1);
        }
    }

    /**
     * 设置最小年份
     *
     * @param minYear
     */
    public void setMinYear(int minYear) {
        // Year indexes use the new value right away, but a year list already built keeps its old
        // bounds.
        startYear = minYear;
    }

    /**
     * 设置最大年份
     *
     * @param maxYear
     */
    public void setMaxYear(int maxYear) {
        endYear = maxYear;
    }

    /**
     * 设置时候显示农历文本年份
     *
     * @param state
     */
    public void setLunarTextYear(boolean state) {
        // Read only when the lunar year list is first built.
        lunarTextYear = state;
    }

    private boolean isYearHidden;

    /**
     * 设置是否隐藏年份
     */
    public void setYearHidden(boolean state) {
        isYearHidden = state;
        // GONE also frees the wheel's space in the layout, while its index still feeds every year
        // calculation.
        yearWheel.setVisibility(isYearHidden ? View.GONE : View.VISIBLE);
    }

    public void setCenterTextColor(int color) {
        yearWheel.setCenterTextColor(color);
        monthWheel.setCenterTextColor(color);
        dayWheel.setCenterTextColor(color);
    }
}
