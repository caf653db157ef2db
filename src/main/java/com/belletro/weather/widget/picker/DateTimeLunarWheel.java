/*
 * A five-wheel date and time picker (year, month, day, hour, minute) that shows either the
 * Gregorian or the lunar calendar. Both modes share currentDate, a solar Calendar with a 0-based
 * month. setDateTime writes into it and then, based on lunarMode, either converts the date to
 * lunar and calls initLunarWheels, or calls initSolarWheels. Both init paths rebuild the adapters,
 * place the wheels, attach their own listener set once and report the start value. Solar listeners
 * copy each change into currentDate and report through onUpdateDate. Lunar listeners rebuild the
 * dependent month and day ranges, convert the pick back to solar with applyLunarDate and report
 * through notifyWheelChanged. Both listener sets stay attached, and lunarMode decides which one
 * acts. The solar and lunar labels switch the mode and call update(), which redraws from
 * currentDate.
 */
package com.belletro.weather.widget.picker;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belletro.weather.App;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.widget.picker.adapter.ArrayWheelAdapter;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DateTimeLunarWheel extends LinearLayout {

    private Context mContext;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private RelativeLayout solarLunarLayout;
    private TextView solarTimeText;
    private TextView lunarTimeText;
    private TextView maoText;
    /**
     * Holds the chosen moment in solar terms in both modes, with a 0-based month; the getters read
     * from it.
     */
    private Calendar currentDate;

    private OnDateChangedListener dateChangedListener;

    /**
     * Year wheel index 0 stands for startYear in both modes.
     */
    private int startYear = 1971;
    private int endYear = 2056;
    private int startMonth = 1;
    private int endMonth = 12;
    private boolean lunarMode = false;
    /**
     * Read only by update(), so a change shows on the next redraw.
     */
    private boolean isAllDay;
    /**
     * These two flags make each listener set attach once, even though the init methods run on
     * every redraw. Without them, each mode switch would stack more listeners and send duplicate
     * callbacks.
     */
    private boolean lunarListenersAdded;
    private boolean solarListenersAdded;


    /**
     * Strings of 1-based month numbers that updateDayWheel looks up to find 31-day and 30-day
     * months; any other month is treated as February.
     */
    private final String longMonths[] = {"1", "3", "5", "7", "8", "10", "12"};
    private final String shortMonths[] = {"4", "6", "9", "11"};
    private final List<String> longMonthList = new ArrayList<String>();
    private final List<String> shortMonthList = new ArrayList<String>();


    public DateTimeLunarWheel(Context context) {
        this(context, null);
    }

    /**
     * Hides or shows the solar and lunar toggle labels; the current mode is not changed.
     */
    public void setShowLunar(boolean isShow) {
        if (isShow) {
            solarLunarLayout.setVisibility(VISIBLE);
        } else {
            solarLunarLayout.setVisibility(GONE);
        }
    }

    /**
     * Takes effect at the next update(), which hides or shows the hour and minute wheels and their
     * separator.
     */
    public void setAllDay(boolean isAllDay) {
        this.isAllDay = isAllDay;
    }

    public DateTimeLunarWheel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.le_date_time_lunar_wheel_with_lunar, this, true);
        currentDate = Calendar.getInstance(Locale.CHINA);

        yearWheel = (WheelView) findViewById(R.id.le_year);

        monthWheel = (WheelView) findViewById(R.id.le_month);

        dayWheel = (WheelView) findViewById(R.id.le_day);

        hourWheel = findViewById(R.id.le_hour);

        minuteWheel = findViewById(R.id.le_minute);

        maoText = (TextView) findViewById(R.id.date_time_mao);

        solarLunarLayout = (RelativeLayout) findViewById(R.id.le_date_time_solar_lunar_text_layout);

        solarTimeText = (TextView) findViewById(R.id.solar_time_txt);

        lunarTimeText = (TextView) findViewById(R.id.lunar_time_txt);

        solarTimeText.setSelected(true);
        lunarTimeText.setSelected(false);

        // All five wheels wrap around, so turning past the last item returns to the first.
        yearWheel.setCyclic(true);
        yearWheel.setNormalTextColor(getResources().getColor(R.color.text_color_3));
        yearWheel.setCenterTextColor(getResources().getColor(R.color.calendar_primary));

        monthWheel.setCyclic(true);
        monthWheel.setNormalTextColor(getResources().getColor(R.color.text_color_3));
        monthWheel.setCenterTextColor(getResources().getColor(R.color.calendar_primary));

        dayWheel.setCyclic(true);
        dayWheel.setNormalTextColor(getResources().getColor(R.color.text_color_3));
        dayWheel.setCenterTextColor(getResources().getColor(R.color.calendar_primary));

        hourWheel.setCyclic(true);
        hourWheel.setNormalTextColor(getResources().getColor(R.color.text_color_3));
        hourWheel.setCenterTextColor(getResources().getColor(R.color.calendar_primary));

        minuteWheel.setCyclic(true);
        minuteWheel.setNormalTextColor(getResources().getColor(R.color.text_color_3));
        minuteWheel.setCenterTextColor(getResources().getColor(R.color.calendar_primary));

        longMonthList.clear();
        shortMonthList.clear();

        longMonthList.addAll(Arrays.asList(longMonths));
        shortMonthList.addAll(Arrays.asList(shortMonths));


        // The solar label turns lunar mode off and redraws. update() re-reads currentDate, so the
        // same moment is shown again as a Gregorian date.
        solarTimeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                lunarTimeText.setSelected(false);
                solarTimeText.setSelected(true);
                setLunarMode(false);
                update();
            }
        });

        // The lunar label turns lunar mode on; the redraw converts the stored solar date to lunar
        // for the wheels.
        lunarTimeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                lunarTimeText.setSelected(true);
                solarTimeText.setSelected(false);
                setLunarMode(true);
                update();
            }
        });
    }

    public void setLunarMode(boolean lunarMode) {
        this.lunarMode = lunarMode;
    }

    public boolean isLunarMode() {
        return lunarMode;
    }

    /**
     * month is 0-based, as in Calendar.MONTH. second is accepted and passed on, but it is not
     * stored in currentDate.
     */
    public void setDateTime(int year, int month, int day, int hour, int minute,
                            int second) {
        currentDate.set(Calendar.YEAR, year);
        currentDate.set(Calendar.MONTH, month);
        currentDate.set(Calendar.DAY_OF_MONTH, day);
        currentDate.set(Calendar.HOUR_OF_DAY, hour);
        currentDate.set(Calendar.MINUTE, minute);
        if (lunarMode) {
            solarTimeText.setSelected(false);
            lunarTimeText.setSelected(true);
            // The converter is given a 1-based solar month. Its result is read as year, 1-based
            // lunar month, day and a leap flag of 1. The month is then made 0-based for the wheel
            // arithmetic.
            int[] lunar = LunarDateFormatter.solarToLunar(year, month + 1, day);
            int lunarYear = lunar[0];
            int lunarMonth = lunar[1] - 1;
            int lunarDay = lunar[2];
            boolean isLeap = (lunar[3] == 1);
            initLunarWheels(lunarYear, lunarMonth, lunarDay, isLeap, hour,
                    minute, second);
        } else {
            solarTimeText.setSelected(true);
            lunarTimeText.setSelected(false);
            initSolarWheels(year, month, day, hour, minute, second);
        }
    }

    /**
     * Redraws everything from currentDate in the current mode, with seconds fixed at 0; this also
     * applies a changed all-day flag.
     */
    public void update() {
        if (currentDate != null) {
            if (isAllDay) {
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);
                maoText.setVisibility(View.GONE);
            } else {
                hourWheel.setVisibility(View.VISIBLE);
                minuteWheel.setVisibility(View.VISIBLE);
                maoText.setVisibility(View.VISIBLE);
            }
            setDateTime(currentDate.get(Calendar.YEAR),
                    currentDate.get(Calendar.MONTH),
                    currentDate.get(Calendar.DAY_OF_MONTH),
                    currentDate.get(Calendar.HOUR_OF_DAY),
                    currentDate.get(Calendar.MINUTE), 0);
        }
    }

    private void initLunarWheels(int year, int month, int day, boolean isLeap,
                                 int hour, int minute, int second) {
        // The year adapter is rebuilt on every redraw, so a startYear or endYear set earlier takes
        // effect here.
        yearWheel.setViewAdapter(new ArrayWheelAdapter(App.instance, LunarCalendarData
                .getYearList(startYear, endYear)));
        yearWheel.setCurrentItem(year - startYear);
        // The month list depends on the year, because a year with a leap month has one extra
        // entry.
        monthWheel.setViewAdapter(new ArrayWheelAdapter(App.instance, LunarCalendarData
                .getLunarMonthList(year)));
        int leapMonth = LunarCalendarData.leapMonth(year);
        // Months after the leap month (or the leap month itself) sit one slot further on the wheel
        if (leapMonth != 0 && (month > --leapMonth || isLeap)) {
            monthWheel.setCurrentItem(month + 1);
        } else {
            monthWheel.setCurrentItem(month);
        }
        // Passes the wheel index, not the month number; updateLunarDayWheel maps the index back to
        // a month itself.
        updateLunarDayWheel(year, monthWheel.getCurrentItem());
        // The day is placed only after the day adapter for that month exists; the adapter may cap
        // the day at the month's last day.
        dayWheel.setCurrentItem(day - 1);
        hourWheel.setViewAdapter(new ArrayWheelAdapter(App.instance, getHours()));
        hourWheel.setCurrentItem(hour);
        minuteWheel.setViewAdapter(new ArrayWheelAdapter(App.instance, getMinute()));
        minuteWheel.setCurrentItem(minute);
        // Each listener below acts only in lunar mode; the solar set, attached in initSolarWheels,
        // covers the other mode.
        if (!lunarListenersAdded) {
        lunarListenersAdded = true;
        yearWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (lunarMode) {
                    int year = startYear + newValue;
                    if (oldValue != newValue) {
                        ArrayList<String> months = LunarCalendarData
                                .getLunarMonthList(year);
                        // A new year may list fewer months, for example 12 instead of 13. The
                        // index is pulled back to the last entry before the shorter adapter goes
                        // in.
                        if (monthWheel.getCurrentItem() >= months.size()) {
                            monthWheel.setCurrentItem(months.size() - 1);
                        }
                        monthWheel.setViewAdapter(new ArrayWheelAdapter(mContext,
                                months));
                        // Reads the index after any clamping, so the day range is built for a
                        // month that exists in the new year.
                        int month = monthWheel.getCurrentItem();
                        updateLunarDayWheel(year, month);
                        notifyWheelChanged();
                    }
                }
            }
        });
        // A month change only alters how many days are valid; the day wheel clamps its own
        // position inside updateLunarDayWheel.
        monthWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (lunarMode) {
                    if (oldValue != newValue) {
                        int year = yearWheel.getCurrentItem() + startYear;
                        updateLunarDayWheel(year, newValue);
                        notifyWheelChanged();
                    }
                }
            }
        });
        dayWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (lunarMode) {
                    if (oldValue != newValue) {
                        notifyWheelChanged();
                    }
                }
            }
        });
        hourWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (lunarMode) {
                    if (oldValue != newValue) {
                        notifyWheelChanged();
                    }
                }
            }
        });
        minuteWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (lunarMode) {
                    if (oldValue != newValue) {
                        notifyWheelChanged();
                    }
                }
            }
        });
        }
        // Reports the start position right away, which also writes the converted solar date into
        // currentDate.
        notifyWheelChanged();
    }

    private void initSolarWheels(int year, int month, int day, int hour,
                                 int minute, int second) {
        // Lists startYear to endYear, so the wheel index is year - startYear.
        yearWheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
                LunarCalendarData.getYearList(startYear, endYear)));
        // 设置“年”的显示数据
        yearWheel.setCurrentItem(year - startYear);// 初始化时显示的数据

        monthWheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
                LunarCalendarData.getMonthList(startMonth, endMonth)));

        // The wheel index equals the 0-based Calendar month, since the list starts at startMonth
        // 1.
        monthWheel.setCurrentItem(month);

        // updateDayWheel takes a 1-based month, hence month + 1.
        updateDayWheel(year, month + 1);

        dayWheel.setCurrentItem(day - 1);

        hourWheel.setViewAdapter(new ArrayWheelAdapter(App.instance, getHours()));
        hourWheel.setCurrentItem(hour);
        minuteWheel.setViewAdapter(new ArrayWheelAdapter(App.instance, getMinute()));
        minuteWheel.setCurrentItem(minute);


        // 添加change事件
        if (!solarListenersAdded) {
        solarListenersAdded = true;
        yearWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (!lunarMode) {
                    int year = startYear + newValue;
                    // currentDate is lenient, so changing the year can roll a date. For example,
                    // Feb 29 2024 moved to 2023 reads back as Mar 1. The month and day wheels are
                    // then set again from currentDate so the screen matches.
                    currentDate.set(Calendar.YEAR, year);
                    if (oldValue != newValue) {
                        if (monthWheel.getCurrentItem() != currentDate.get(Calendar.MONTH)) {
                            monthWheel.setCurrentItem(currentDate.get(Calendar.MONTH));
                        }
                        if (dayWheel.getCurrentItem() != currentDate.get(Calendar.DAY_OF_MONTH) - 1) {
                            dayWheel.setCurrentItem(currentDate.get(Calendar.DAY_OF_MONTH) - 1);
                        }
                        int month = currentDate.get(Calendar.MONTH) + 1;
                        // Rebuilds the day list for the possibly rolled month, so February gets 28
                        // or 29 days.
                        updateDayWheel(year, month);

                        onUpdateDate();
                    }
                }
            }
        });
        // change事件
        monthWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (!lunarMode) {
                    // newValue is the 0-based month index; it is written into currentDate through
                    // DateUtil before the day list is rebuilt for month newValue + 1.
                    DateUtil.setMonthKeepingDay(currentDate, newValue);
                    if (oldValue != newValue) {
                        int year = currentDate.get(Calendar.YEAR);
                        updateDayWheel(year, newValue + 1);

                        onUpdateDate();
                    }
                }
            }
        });
        // day滑轮
        dayWheel.addChangingListener(new ValueChangeListener() {

            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (!lunarMode) {
                    // The day wheel index is 0-based, hence + 1 for DAY_OF_MONTH.
                    currentDate.set(Calendar.DAY_OF_MONTH, newValue + 1);
                    if (oldValue != newValue) {
                        onUpdateDate();
                    }
                }
            }

        });
        hourWheel.addChangingListener(new ValueChangeListener() {

            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (!lunarMode) {
                    // The hour and minute lists start at 00, so the index is the value itself.
                    currentDate.set(Calendar.HOUR_OF_DAY, newValue);
                    if (oldValue != newValue) {
                        onUpdateDate();
                    }
                }
            }

        });
        minuteWheel.addChangingListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                if (!lunarMode) {
                    currentDate.set(Calendar.MINUTE, newValue);
                    if (oldValue != newValue) {
                        onUpdateDate();
                    }
                }
            }
        });
        }
        // Reports the start value to the listener even if no wheel is turned.
        onUpdateDate();
    }

    /**
     * Turns the lunar wheel position into a lunar date, stores the matching solar moment and
     * reports the lunar values. The reported month is 1-based, and leap is set only when the leap
     * entry is picked.
     */
    private void notifyWheelChanged() {
        int year = startYear + yearWheel.getCurrentItem();
        int month = monthWheel.getCurrentItem();
        int day = dayWheel.getCurrentItem() + 1;
        int hour = hourWheel.getCurrentItem();
        int minute = minuteWheel.getCurrentItem();
        boolean isLeap = false;
        int leapMonth = LunarDateFormatter.leapMonth(year);
        // Map the wheel index back to a 1-based lunar month, accounting for the inserted leap month
        if (leapMonth > 0) {
            // Example with leap month 4: index 3 becomes month 4, index 4 is the leap fourth
            // month, and index 5 stays month 5. The index of the leap entry equals the leap month
            // number.
            if (month == leapMonth) {
                isLeap = true;
            } else if (month < leapMonth) {
                ++month;
            }
        } else {
            ++month;
        }
        // Writing the solar form into currentDate lets the getters and a switch back to solar mode
        // show the same day.
        applyLunarDate(year, month, day, hour, minute, isLeap);
        if (dateChangedListener != null) {
            dateChangedListener.onLunarDateChanged(this, year, month, day, hour, minute, isLeap);
        }
    }

    /**
     * Takes a 1-based lunar month and gets back a 1-based solar month, which is stored 0-based in
     * Calendar.MONTH.
     */
    private void applyLunarDate(int year, int month, int day, int hour, int minute, boolean isLeap) {
        int[] solar = LunarDateFormatter.lunarToSolar(year, month, day, isLeap);
        int solarYear = solar[0];
        int solarMonth = solar[1];
        int solarDay = solar[2];
        currentDate.set(Calendar.YEAR, solarYear);
        currentDate.set(Calendar.MONTH, solarMonth - 1);
        currentDate.set(Calendar.DAY_OF_MONTH, solarDay);
        currentDate.set(Calendar.HOUR_OF_DAY, hour);
        currentDate.set(Calendar.MINUTE, minute);
    }

    /**
     * Reports currentDate as-is, with a 0-based month; lunar mode reports through
     * onLunarDateChanged instead.
     */
    public void onUpdateDate() {
        int year = currentDate.get(Calendar.YEAR);
        int month = currentDate.get(Calendar.MONTH);
        int day = currentDate.get(Calendar.DAY_OF_MONTH);
        int hour = currentDate.get(Calendar.HOUR_OF_DAY);
        int minute = currentDate.get(Calendar.MINUTE);
        if (dateChangedListener != null) {
            dateChangedListener.onDateChanged(this, year, month, day, hour, minute);
        }
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.dateChangedListener = listener;
    }

    /**
     * month is 1-based. Examples: 1 gives 31 days and 4 gives 30. Any other value counts as
     * February: 29 days in 2000 or 2024, and 28 in 1900 or 2023 by the Gregorian leap rule.
     */
    private void updateDayWheel(int year, int month) {
        int dayRange = 31;
        if (longMonthList.contains(String.valueOf(month))) {
            dayRange = 31;
        } else if (shortMonthList.contains(String.valueOf(month))) {
            dayRange = 30;
        } else {
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                dayRange = 29;
            } else {
                dayRange = 28;
            }
        }

        int currentItem = dayWheel.getCurrentItem();
        // When the selected day is past the new month's end, the wheel resets to the first day
        // rather than the last.
        if (currentItem >= dayRange) {
            dayWheel.setCurrentItem(0);
        }

        dayWheel.setViewAdapter(new ArrayWheelAdapter(mContext, LunarCalendarData
                .getDayList(1, dayRange)));
    }

    /**
     * month is the wheel index, not a month number. Example with leap month 4: index 4 uses the
     * leap month's day count, index 2 uses month 3, and index 6 uses month 6. The selected day is
     * then capped at the month's last day.
     */
    private void updateLunarDayWheel(int year, int month) {
        int dayRange = 31;
        int leapMonth = LunarCalendarData.leapMonth(year);
        if (leapMonth > 0) {
            if (month == leapMonth) {
                dayRange = LunarCalendarData.leapDays(year);
            } else if (month < leapMonth) {
                dayRange = LunarCalendarData.monthDays(year, month + 1);
            } else {
                dayRange = LunarCalendarData.monthDays(year, month);
            }
        } else {
            dayRange = LunarCalendarData.monthDays(year, month + 1);
        }
        dayWheel.setViewAdapter(new ArrayWheelAdapter(mContext,
                LunarCalendarData.getLunarDayList(dayRange)));
        if (dayWheel.getCurrentItem() > (dayRange - 1)) {
            dayWheel.setCurrentItem(dayRange - 1);
        }
    }

    /**
     * Like setMaxYear, this only stores the value; the wheels pick it up at the next setDateTime
     * or update().
     */
    public void setMinYear(int minYear) {
        this.startYear = minYear;
    }

    public void setMaxYear(int endYear) {
        this.endYear = endYear;
    }

    /**
     * onDateChanged sends a solar date with a 0-based month. onLunarDateChanged sends a lunar date
     * with a 1-based month and a leap flag.
     */
    public interface OnDateChangedListener {

        void onDateChanged(DateTimeLunarWheel dateWheel, int year, int month,
                           int day, int hour, int minute);

        void onLunarDateChanged(DateTimeLunarWheel dateWheel, int year,
                                int month, int day, int hour, int minute, boolean isLeap);
    }


    /**
     * Gives "00" to "23"; each index equals its hour, which lets setCurrentItem(hour) and the
     * listeners use the value directly.
     */
    private ArrayList<String> getHours() {

        ArrayList<String> listHour = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            listHour.add(String.format("%02d", i));
        }
        return listHour;
    }

    /**
     * Gives "00" to "59"; each index equals its minute.
     */
    private ArrayList<String> getMinute() {

        ArrayList<String> listMinute = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            listMinute.add(String.format("%02d", i));
        }
        return listMinute;
    }

    /**
     * Returns the live Calendar itself, so changing it changes what the picker holds until the
     * next redraw.
     */
    public Calendar getmCurrentDate() {
        return currentDate;
    }

    /**
     * Copies only the instant into a new default-locale Calendar, so later wheel changes never
     * touch the caller's object; then redraws.
     */
    public void setCalendar(Calendar calendar){
        currentDate = Calendar.getInstance();
        currentDate.setTimeInMillis(calendar.getTimeInMillis());
        update();
    }

    public int getYear() {
        return currentDate.get(Calendar.YEAR);
    }

    /**
     * 0-based, as in Calendar.MONTH.
     */
    public int getMonth() {
        return currentDate.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return currentDate.get(Calendar.DAY_OF_MONTH);
    }

    public int getCurrentHour() {
        return currentDate.get(Calendar.HOUR_OF_DAY);
    }

    public int getCurrentMinute() {
        return currentDate.get(Calendar.MINUTE);
    }
}
