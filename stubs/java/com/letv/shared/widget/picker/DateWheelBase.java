// Part of the stand-ins for the LeUI DateWheel/DateWheel2 pickers, written from their callers: year, month and
// day wheels on framework NumberPickers; in lunar mode the wheels pick a Chinese lunar date (android.icu).
package com.letv.shared.widget.picker;

import android.content.Context;
import android.icu.util.ChineseCalendar;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

abstract class DateWheelBase extends LinearLayout {
    private static final String[] DIGITS = {"〇", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    /** ICU's extended Chinese year minus the Gregorian year of the same lunar new year. */
    private static final int EXTENDED_YEAR_OFFSET = 2637;

    final NumberPicker yearPicker;
    final NumberPicker monthPicker;
    final NumberPicker dayPicker;
    /** The chosen day, always kept as a solar date. */
    final Calendar date = Calendar.getInstance();
    private int minYear = 1900;
    private int maxYear = 2100;
    private boolean lunar;
    /** In lunar mode: the months of the shown lunar year, each {month (0-based), isLeap}. */
    private List<int[]> lunarMonths = new ArrayList<>();
    private boolean updating;

    DateWheelBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearPicker = addPicker(context);
        monthPicker = addPicker(context);
        dayPicker = addPicker(context);
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (!updating) {
                    readPickers();
                }
            }
        };
        yearPicker.setOnValueChangedListener(listener);
        monthPicker.setOnValueChangedListener(listener);
        dayPicker.setOnValueChangedListener(listener);
        refresh();
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker p = new NumberPicker(context);
        p.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(p, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return p;
    }

    abstract void fireDateChanged(int year, int month, int day);

    abstract void fireLunarDateChanged(String year, String month, String day);

    public int getCurrentYear() {
        return date.get(Calendar.YEAR);
    }

    /** 0-based, as in Calendar. */
    public int getCurrentMonth() {
        return date.get(Calendar.MONTH);
    }

    public int getCurrentDayOfMonth() {
        return date.get(Calendar.DAY_OF_MONTH);
    }

    public boolean getIsLunar() {
        return lunar;
    }

    public void setLunar(boolean lunar) {
        this.lunar = lunar;
        refresh();
    }

    public void setCalendar(Calendar calendar, boolean lunar) {
        date.setTimeInMillis(calendar.getTimeInMillis());
        this.lunar = lunar;
        refresh();
    }

    public void setCalendar(Calendar calendar, boolean unusedA, boolean unusedB, boolean lunar) {
        setCalendar(calendar, lunar);
    }

    /** A solar date, month 0-based. */
    public void updateDate(int year, int month, int day) {
        date.set(year, month, 1);
        date.set(Calendar.DAY_OF_MONTH, Math.min(Math.max(day, 1), date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        refresh();
    }

    /** With lunar, a lunar date (month 1-based); else a solar date as in updateDate(y, m, d). */
    public void updateDate(int year, int month, int day, boolean lunarDate) {
        if (!lunarDate) {
            updateDate(year, month, day);
            return;
        }
        ChineseCalendar cc = new ChineseCalendar();
        cc.set(ChineseCalendar.EXTENDED_YEAR, year + EXTENDED_YEAR_OFFSET);
        cc.set(ChineseCalendar.MONTH, Math.max(0, month - 1));
        cc.set(ChineseCalendar.IS_LEAP_MONTH, 0);
        cc.set(ChineseCalendar.DAY_OF_MONTH, 1);
        cc.set(ChineseCalendar.DAY_OF_MONTH, Math.min(Math.max(day, 1), cc.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)));
        date.setTimeInMillis(cc.getTimeInMillis());
        refresh();
    }

    public void setMinYear(int year) {
        minYear = year;
        refresh();
    }

    public void setMaxYear(int year) {
        maxYear = year;
        refresh();
    }

    public void setCyclic(boolean cyclic) {
        yearPicker.setWrapSelectorWheel(cyclic);
        monthPicker.setWrapSelectorWheel(cyclic);
        dayPicker.setWrapSelectorWheel(cyclic);
    }

    public void setItemTextSize(int sp) {
        // the framework picker draws one text size for all rows: the center size is used
    }

    public void setCenterTextSize(int sp) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            float px = sp * getResources().getDisplayMetrics().scaledDensity;
            yearPicker.setTextSize(px);
            monthPicker.setTextSize(px);
            dayPicker.setTextSize(px);
        }
    }

    public void setCenterItemTextColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            yearPicker.setTextColor(color);
            monthPicker.setTextColor(color);
            dayPicker.setTextColor(color);
        }
    }

    /** Rebuilds the wheels from the date. */
    private void refresh() {
        if (date.get(Calendar.YEAR) < minYear) {
            date.set(Calendar.YEAR, minYear);
        } else if (date.get(Calendar.YEAR) > maxYear) {
            date.set(Calendar.YEAR, maxYear);
        }
        updating = true;
        if (lunar) {
            ChineseCalendar cc = new ChineseCalendar(date.getTime());
            int lunarYear = cc.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET;
            String[] years = new String[maxYear - minYear + 1];
            for (int y = minYear; y <= maxYear; y++) {
                years[y - minYear] = yearText(y);
            }
            setRange(yearPicker, minYear, maxYear, years);
            yearPicker.setValue(Math.min(Math.max(lunarYear, minYear), maxYear));
            lunarMonths = monthsOf(lunarYear);
            String[] months = new String[lunarMonths.size()];
            int index = 0;
            for (int i = 0; i < months.length; i++) {
                int[] m = lunarMonths.get(i);
                months[i] = monthText(m[0], m[1] == 1);
                if (m[0] == cc.get(ChineseCalendar.MONTH) && m[1] == cc.get(ChineseCalendar.IS_LEAP_MONTH)) {
                    index = i;
                }
            }
            setRange(monthPicker, 0, months.length - 1, months);
            monthPicker.setValue(index);
            int days = cc.getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
            String[] dayTexts = new String[days];
            for (int d = 1; d <= days; d++) {
                dayTexts[d - 1] = dayText(d);
            }
            setRange(dayPicker, 1, days, dayTexts);
            dayPicker.setValue(cc.get(ChineseCalendar.DAY_OF_MONTH));
        } else {
            setRange(yearPicker, minYear, Math.max(minYear, maxYear), null);
            yearPicker.setValue(date.get(Calendar.YEAR));
            String[] months = new String[12];
            for (int m = 0; m < 12; m++) {
                months[m] = String.valueOf(m + 1);
            }
            setRange(monthPicker, 0, 11, months);
            monthPicker.setValue(date.get(Calendar.MONTH));
            setRange(dayPicker, 1, date.getActualMaximum(Calendar.DAY_OF_MONTH), null);
            dayPicker.setValue(date.get(Calendar.DAY_OF_MONTH));
        }
        updating = false;
    }

    private static void setRange(NumberPicker p, int min, int max, String[] labels) {
        p.setDisplayedValues(null);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setDisplayedValues(labels);
    }

    /** Takes the wheels' values into the date and tells the listeners. */
    private void readPickers() {
        if (lunar) {
            int year = yearPicker.getValue();
            int[] month = lunarMonths.get(Math.min(monthPicker.getValue(), lunarMonths.size() - 1));
            List<int[]> months = monthsOf(year);
            if (month[1] == 1 && !contains(months, month)) {
                month = new int[]{month[0], 0};
            }
            ChineseCalendar cc = new ChineseCalendar();
            cc.set(ChineseCalendar.EXTENDED_YEAR, year + EXTENDED_YEAR_OFFSET);
            cc.set(ChineseCalendar.MONTH, month[0]);
            cc.set(ChineseCalendar.IS_LEAP_MONTH, month[1]);
            cc.set(ChineseCalendar.DAY_OF_MONTH, 1);
            cc.set(ChineseCalendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(), cc.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)));
            date.setTimeInMillis(cc.getTimeInMillis());
        } else {
            date.set(Calendar.DAY_OF_MONTH, 1);
            date.set(Calendar.YEAR, yearPicker.getValue());
            date.set(Calendar.MONTH, monthPicker.getValue());
            date.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(), date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        refresh();
        fireDateChanged(getCurrentYear(), getCurrentMonth(), getCurrentDayOfMonth());
        ChineseCalendar cc = new ChineseCalendar(date.getTime());
        fireLunarDateChanged(yearText(cc.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET),
                monthText(cc.get(ChineseCalendar.MONTH), cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1),
                dayText(cc.get(ChineseCalendar.DAY_OF_MONTH)));
    }

    private static boolean contains(List<int[]> months, int[] month) {
        for (int[] m : months) {
            if (m[0] == month[0] && m[1] == month[1]) {
                return true;
            }
        }
        return false;
    }

    /** The months of a lunar year in order, a leap month after the month it repeats. */
    private static List<int[]> monthsOf(int lunarYear) {
        List<int[]> list = new ArrayList<>();
        ChineseCalendar cc = new ChineseCalendar();
        cc.set(ChineseCalendar.EXTENDED_YEAR, lunarYear + EXTENDED_YEAR_OFFSET);
        cc.set(ChineseCalendar.MONTH, 0);
        cc.set(ChineseCalendar.IS_LEAP_MONTH, 0);
        cc.set(ChineseCalendar.DAY_OF_MONTH, 1);
        int ext = cc.get(ChineseCalendar.EXTENDED_YEAR);
        while (cc.get(ChineseCalendar.EXTENDED_YEAR) == ext && list.size() < 13) {
            list.add(new int[]{cc.get(ChineseCalendar.MONTH), cc.get(ChineseCalendar.IS_LEAP_MONTH)});
            cc.add(ChineseCalendar.MONTH, 1);
        }
        return list;
    }

    static String yearText(int year) {
        StringBuilder sb = new StringBuilder();
        for (char c : String.valueOf(year).toCharArray()) {
            sb.append(DIGITS[c - '0']);
        }
        return sb.toString();
    }

    static String monthText(int month, boolean leap) {
        return (leap ? "闰" : "") + MONTHS[month] + "月";
    }

    static String dayText(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return DAY_TENS[day / 10] + DIGITS[day % 10];
    }
}
