/*
 * A vertical layout of three cyclic wheels (year, month, day) that picks a date either in the
 * Gregorian calendar or in the lunar calendar. Call setLunarMode and the year-range setters before
 * setDate or setDateTime, which fill the wheels for the chosen mode and select the date. Each mode
 * adds its own wheel listeners once, and both sets stay attached, so every listener returns at
 * once when the mode doesn't match. On a wheel change, the listeners rebuild the day list for the
 * selected year and month and report the date through DateChangeListener. Solar mode keeps the
 * selection in a shared Calendar, while lunar mode reads it straight from the wheel positions.
 */
package com.belletro.weather.widget.elderPicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belletro.weather.App;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.widget.picker.LunarCalendarData;
import com.belletro.weather.widget.picker.LunarDateFormatter;
import com.belletro.weather.widget.picker.ValueChangeListener;
import com.belletro.weather.widget.picker.WheelView;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ElderWheelTime extends LinearLayout {

    /**
     * Months with 31 days, as strings, so updateDayWheel can match them with String.valueOf of a
     * 1-based month.
     */
    private final String[] bigMonths = {"1", "3", "5", "7", "8", "10", "12"};
    /**
     * Months with 30 days; February is in neither list, so it falls through to the leap-year
     * check.
     */
    private final String[] smallMonths = {"4", "6", "9", "11"};
    private final List<String> bigMonthList = new ArrayList<>();
    private final List<String> smallMonthList = new ArrayList<>();
    private Context mContext;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView yearWheel;

    /**
     * The year wheel index is year - startYear, so with the default 1900, the year 2024 is index
     * 124.
     */
    private int startYear = 1900;
    private int endYear = 2100;
    /**
     * Chooses lunar year names over plain year texts; it is read only when the lunar year list is
     * first built.
     */
    private boolean lunarTextYear;
    private int monthStart = 1;
    private int monthEnd = 12;
    private boolean lunarMode = false;
    private DateChangeListener dateListener;
    private Calendar calendar;
    /**
     * Year lists are built on first use and then reused, so setMinYear, setMaxYear and
     * setLunarTextYear change them only if called before that.
     */
    private ArrayList<String> solarYears;
    private ArrayList<String> lunarYears;
    /**
     * These flags keep each mode's listeners from being added again when setDateTime is called
     * more than once.
     */
    private boolean lunarListenersAdded;
    private boolean solarListenersAdded;

    public ElderWheelTime(Context context) {
        this(context, null);
    }

    public ElderWheelTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.le_date_time_wheel_with_lunar, this, true);
        // Holds the current solar selection; the solar listeners write to it and onUpdateDate
        // reads from it.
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


        bigMonthList.clear();
        smallMonthList.clear();
        bigMonthList.addAll(Arrays.asList(bigMonths));
        smallMonthList.addAll(Arrays.asList(smallMonths));
    }

    /**
     * Takes effect only on the next setDate or setDateTime; until then the wheels keep their old
     * contents, and only this mode's listeners respond.
     */
    public void setLunarMode(boolean lunarMode) {
        this.lunarMode = lunarMode;
    }

    public void setDate(int year, int month, int day) {
        setDateTime(year, month, day, 0, 0, 0);
    }

    /**
     * month is 1-based in both modes; in lunar mode the solar date is converted first.
     */
    public void setDateTime(int year, int month, int date, int hour, int minute, int second) {
        if (lunarMode) {
            // The array holds the lunar year, month and day, and its fourth entry is 1 when the
            // month is a leap month.
            int[] lunar = LunarDateFormatter.solarToLunar(year, month, date);
            updateLunarViews(lunar[0], lunar[1], lunar[2], lunar[3] == 1, hour, minute, second);

        } else {
            updateSolarViews(year, month, date, hour, minute, second);
        }
    }

    private void updateLunarViews(int year, int month, int day,
                                  boolean isLeap, int hour, int minute, int second) {
        if (lunarYears == null) {
            lunarYears = lunarTextYear ? LunarCalendarData.getLunarYearTexts(startYear, endYear)
                    : LunarCalendarData.getYearTexts(startYear, endYear);
        }
        yearWheel.setViewAdapter(new ListWheelAdapter(App.instance, lunarYears));
        yearWheel.setCurrentItem(year - startYear);
        monthWheel.setViewAdapter(new ListWheelAdapter(App.instance, LunarCalendarData.getLunarMonthTexts(year)));
        // A leap month gets its own slot right after its regular month. With leap month 4, months
        // 1 to 4 are indices 0 to 3, leap 4 is index 4, and months 5 to 12 are indices 5 to 12;
        // leapMonth 0 means no leap month, so the index is month - 1.
        int leapMonth = LunarCalendarData.leapMonth(year);
        if (leapMonth == 0) {
            monthWheel.setCurrentItem(month - 1);
        } else if (month == leapMonth && isLeap) {
            monthWheel.setCurrentItem(month);
        } else if (month <= leapMonth && !isLeap) {
            monthWheel.setCurrentItem(month - 1);
        } else {
            monthWheel.setCurrentItem(month);
        }
        // The day list is sized from the month index actually selected, before the day is set, so
        // the day index lands in range.
        updateLunarDayWheel(year, monthWheel.getCurrentItem());
        dayWheel.setCurrentItem(day - 1);
        if (!lunarListenersAdded) {
            lunarListenersAdded = true;
            yearWheel.addChangingListener(new ValueChangeListener() {
                @Override
                public void onValueChanged(WheelView wheelView, int oldValue, int newValue) {
                    if (!lunarMode) {
                        return;
                    }
                    int year = startYear + newValue;
                    if (oldValue != newValue) {
                        ArrayList<String> lunarMonths = LunarCalendarData.getLunarMonthTexts(year);
                        // Clamp the month index before swapping the adapter, so that moving from a
                        // year with a leap month, at its last slot, to a year without one leaves a
                        // valid index.
                        if (monthWheel.getCurrentItem() >= lunarMonths.size()) {
                            monthWheel.setCurrentItem(lunarMonths.size() - 1);
                        }
                        monthWheel.setViewAdapter(new ListWheelAdapter(mContext, lunarMonths));
                        int month = monthWheel.getCurrentItem();
                        updateLunarDayWheel(year, month);
                        notifyLunarChanged();
                    }
                }
            });
            monthWheel.addChangingListener(new ValueChangeListener() {
                @Override
                public void onValueChanged(WheelView wheelView, int oldValue, int newValue) {
                    if (!lunarMode) {
                        return;
                    }
                    if (oldValue != newValue) {
                        int currentYear = yearWheel.getCurrentItem() + startYear;
                        updateLunarDayWheel(currentYear, newValue);
                        notifyLunarChanged();
                    }
                }
            });
            dayWheel.addChangingListener(new ValueChangeListener() {
                @Override
                public void onValueChanged(WheelView wheelView, int oldValue, int newValue) {
                    if (!lunarMode) {
                        return;
                    }
                    if (oldValue != newValue) {
                        notifyLunarChanged();
                    }
                }
            });
        }
        // Reports the starting selection once the wheels are filled.
        notifyLunarChanged();
    }

    private void updateSolarViews(int year, int month, int date, int hour, int minute, int second) {
        // Calendar.MONTH is zero-based, hence month - 1.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, date);
        if (solarYears == null) {
            solarYears = LunarCalendarData.getYearTexts(startYear, endYear);
        }
        yearWheel.setViewAdapter(new ListWheelAdapter(mContext, solarYears));
        yearWheel.setCurrentItem(year - startYear);

        // Month texts run from monthStart to monthEnd, 1 to 12 by default, so the index is month -
        // 1.
        monthWheel.setViewAdapter(new ListWheelAdapter(mContext, LunarCalendarData.getMonthTexts(monthStart, monthEnd)));
        monthWheel.setCurrentItem(month - 1);
        updateDayWheel(year, month);
        dayWheel.setCurrentItem(date - 1);
        if (!solarListenersAdded) {
            solarListenersAdded = true;
            yearWheel.addChangingListener(new ValueChangeListener() {
                @Override
                public void onValueChanged(WheelView wheelView, int oldValue, int newValue) {
                    if (lunarMode) {
                        return;
                    }
                    int year = startYear + newValue;
                    // Setting the year first and then reading the fields back lets a lenient
                    // Calendar roll over an invalid date. For example, 29 February 2024 moved to
                    // 2023 reads back as 1 March, so the month wheel goes to index 2 and the day
                    // wheel to index 0.
                    calendar.set(Calendar.YEAR, year);
                    if (oldValue != newValue) {
                        if (monthWheel.getCurrentItem() != calendar.get(Calendar.MONTH)) {
                            monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
                        }
                        if (dayWheel.getCurrentItem() != calendar.get(Calendar.DATE) - 1) {
                            dayWheel.setCurrentItem(calendar.get(Calendar.DATE) - 1);
                        }
                        int month = calendar.get(Calendar.MONTH) + 1;
                        updateDayWheel(year, month);
                        ElderWheelTime.this.onUpdateDate();
                    }
                }
            });
            monthWheel.addChangingListener(new ValueChangeListener() {
                @Override
                public void onValueChanged(WheelView wheelView, int oldValue, int newValue) {
                    if(lunarMode){
                        return;
                    }
                    // The calendar's month is updated through DateUtil; the wheel index is
                    // zero-based, so the day list is rebuilt for newValue + 1.
                    DateUtil.setMonthKeepingDay(calendar, newValue);
                    if (oldValue != newValue) {
                        int year = calendar.get(Calendar.YEAR);
                        updateDayWheel(year, newValue + 1);
                        ElderWheelTime.this.onUpdateDate();
                    }
                }
            });
            dayWheel.addChangingListener(new ValueChangeListener() {
                @Override
                public void onValueChanged(WheelView wheelView, int oldValue, int newValue) {
                    if (lunarMode) {
                        return;
                    }
                    // The day wheel index is zero-based, and Calendar.DATE is 1-based.
                    calendar.set(Calendar.DATE, newValue + 1);
                    if (oldValue != newValue) {
                        ElderWheelTime.this.onUpdateDate();
                    }
                }
            });
        }
        onUpdateDate();
    }

    /**
     * Turns the wheel positions back into a lunar date. With leap month 4, index 2 gives month 3,
     * index 4 gives leap month 4, and index 6 stays month 6, because the leap slot shifts every
     * later month up by one.
     */
    private void notifyLunarChanged() {
        int y = yearWheel.getCurrentItem() + startYear;
        int m = monthWheel.getCurrentItem();
        int d = dayWheel.getCurrentItem() + 1;
        boolean isLeap = false;
        // Map the month wheel index to a lunar month; a leap month occupies the slot right after its month
        int leapM = LunarDateFormatter.leapMonth(y);
        if (leapM > 0) {
            if (m == leapM) {
                isLeap = true;
            } else if (m < leapM){
                m += 1;
            }
        } else {
            m += 1;
        }
        LunarDateFormatter.lunarToSolar(y, m, d, isLeap);
        if (dateListener != null) {
            dateListener.onLunarDateChanged(this, y, m, d, isLeap);
        }
    }

    /**
     * Reads the solar date from the shared calendar and reports it with a 1-based month; only the
     * solar path calls it.
     */
    public void onUpdateDate() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        LunarDateFormatter.solarToLunar(year, month, date);
        if (dateListener != null) {
            dateListener.onSolarDateChanged(this, year, month, date);
        }
    }

    public void setOnDateChangeListener(DateChangeListener dateListener) {
        this.dateListener = dateListener;
    }

    /**
     * monthOfYear is 1-based. Because && binds tighter than ||, the leap test is (divisible by 4
     * and not by 100) or divisible by 400: 1900 gets 28 days and 2000 gets 29.
     */
    private void updateDayWheel(int year, int monthOfYear) {
        int maxDays;
        if (bigMonthList.contains(String.valueOf(monthOfYear))) {
            maxDays = 31;
        } else if (smallMonthList.contains(String.valueOf(monthOfYear))) {
            maxDays = 30;
        } else if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) {
            maxDays = 29;
        } else {
            maxDays = 28;
        }
        // The day is reset to the first one, not clamped, when it falls outside the new month. For
        // example, index 30 (the 31st) moving to a 30-day month becomes index 0.
        if (dayWheel.getCurrentItem() >= maxDays) {
            dayWheel.setCurrentItem(0);
        }
        dayWheel.setViewAdapter(new ListWheelAdapter(mContext, LunarCalendarData.getDayTexts(1, maxDays)));
    }

    /**
     * month is the month wheel index, mapped to a lunar month just as in notifyLunarChanged. With
     * leap month 4, index 2 reads month 3, index 4 reads the leap days, and index 5 reads month 5.
     */
    private void updateLunarDayWheel(int year, int month) {
        int maxDays;
        int leapMonth = LunarCalendarData.leapMonth(year);
        if (leapMonth > 0) {
            if (month == leapMonth) {
                maxDays = LunarCalendarData.leapDays(year);
            } else if (month < leapMonth){
                maxDays = LunarCalendarData.monthDays(year, month + 1);
            } else {
                maxDays = LunarCalendarData.monthDays(year, month);
            }
        } else {
            maxDays = LunarCalendarData.monthDays(year, month + 1);
        }
        dayWheel.setViewAdapter(new ListWheelAdapter(mContext, LunarCalendarData.getLunarDayTexts(maxDays)));
        // Unlike the solar day wheel, an out-of-range day is clamped to the month's last day.
        if (dayWheel.getCurrentItem() > maxDays - 1) {
            dayWheel.setCurrentItem(maxDays - 1);
        }
    }

    /**
     * The year wheel index depends on startYear, so set it before the first setDate.
     */
    public void setMinYear(int startYear) {
        this.startYear = startYear;
    }

    public void setMaxYear(int endYear) {
        this.endYear = endYear;
    }

    public void setLunarTextYear(boolean lunarTextYear) {
        this.lunarTextYear = lunarTextYear;
    }

    public void setNormalTextColor(int color) {
        yearWheel.setNormalTextColor(color);
        monthWheel.setNormalTextColor(color);
        dayWheel.setNormalTextColor(color);
    }

    public void setCenterTextColor(int color) {
        yearWheel.setCenterTextColor(color);
        monthWheel.setCenterTextColor(color);
        dayWheel.setCenterTextColor(color);
    }

    public void setNormalTextSize(int size) {
        yearWheel.setItemTextSize(size);
        monthWheel.setItemTextSize(size);
        dayWheel.setItemTextSize(size);
    }

    public void setCenterTextSize(int size) {
        yearWheel.setLabelTextSize(size);
        monthWheel.setLabelTextSize(size);
        dayWheel.setLabelTextSize(size);
    }

    public void setTextFakeBold(boolean fakeBold) {
        yearWheel.setTextFakeBold(fakeBold);
        monthWheel.setTextFakeBold(fakeBold);
        dayWheel.setTextFakeBold(fakeBold);
    }

    /**
     * In the solar callback, month is 1-based. In the lunar callback, month is the lunar month
     * number and isLeap marks its leap copy.
     */
    public interface DateChangeListener {
        void onSolarDateChanged(ElderWheelTime wheelTime, int year, int month, int date);

        void onLunarDateChanged(ElderWheelTime wheelTime, int year, int month, int date, boolean isLeap);
    }

}
