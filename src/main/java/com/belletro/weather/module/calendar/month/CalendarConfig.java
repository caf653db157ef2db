/*
 * Reads the CalendarView styled attributes into one configuration object that the month, week and
 * year calendar views share, using built-in defaults for any attribute left unset. The constructor
 * reads every color, text, size and year/month bound, adjusts out-of-range years, recycles the
 * TypedArray and then calls init(). init() builds today's MCalendar and passes the range to
 * setRange, which needs today to exist because it derives maxYear, monthPosition and todayPosition
 * from it. The listener fields, schemes and selectedCalendar are package-visible and are never
 * assigned in this class. clone() is Object's shallow copy, so copies share those objects.
 */
package com.belletro.weather.module.calendar.month;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.belletro.weathercal.R;
import com.belletro.weather.module.calendar.week.WeekView;
import com.belletro.weather.module.setting.SettingPrefs;

import java.util.Date;
import java.util.List;

/**
 * 日历配置类
 */
public final class CalendarConfig implements Cloneable {

    private boolean initialized;

    //星期默认字体颜色
    private int weekTextColor;

    //日历卡周末字体颜色
    private int weekendTextColor;

    //日历卡星期字体颜色
    private int workdayTextColor;

    //日历卡日期字体颜色
    private int dayTextColor;

    //日历卡农历文字颜色
    private int lunarTextColor;

    //日历卡节假日颜色
    private int holidayTextColor;

    //日历卡上个月&下一个颜色
    private int prevMonthTextColor;
    private int nextMonthTextColor;

    //日历卡今日颜色
    private int currentDayTextColor;
    /**
     * Background color for today's cell; when the attribute is missing it takes the value of
     * currentDayTextColor.
     */
    private int currentDayColor;

    //日历标记文本
    private String markText;
    /**
     * The mark text that getMarkText() returns; markText itself is only read from XML and is not
     * what callers get.
     */
    private String markTextValue;

    //农历文本与节假日文本
    private String lunarText;
    private String holidayText;

    //休假日期标记背景色
    private int holidayColor;
    //补班日期标记背景色
    private int workdayColor;

    //日历卡标记颜色
    private int schemeColorDefault;

    //标记文本大小
    private int schemeTextSize;

    //是否显示周末
    private boolean showWeekend;

    //是否显示农历
    private boolean showLunar;

    //周起始
    private int weekStart;

    //周起始模式
    private int weekStartMode;

    //日历选中时背景颜色
    private int selectedBgColor;

    //日历选中时字体颜色
    private int selectedTextColor;

    //日历选中时次要字体颜色
    private int selectedTextColorSecondary;

    //日历选中时的其他字体颜色
    private int selectedTextColorOther;

    //日历选中时农历颜色
    private int selectedLunarColor;

    //黑色字体颜色
    private int textColorBlack;

    //选中的日期
    public MCalendar selectedCalendar;

    //月视图高度
    private int monthViewHeight;

    //周视图选中日期时的监听
    WeekView.OnWeekDateSelectListener onWeekDateSelectListener;

    //周视图空白部分被长按的监听
    WeekView.OnEmptyViewLongPressListener onWeekClickListener;

    //周视图模式变化的监听
    WeekView.OnViewModeChangeListener onWeekDateChangeListener;

    //日期监听 - 月视图日历改变是的监听
    CalendarView.OnCalendarChangeListener onMonthChangeListener;

    //年视图点击某天日期时的监听
    CalendarView.OnYearMonthSelectedListener onCalendarClickListener;

    //年视图某天被长按时的监听
    CalendarView.OnDateLongClickListener onDateSelectListener;

    //日历长按监听
    CalendarView.OnViewModeChangeListener onCalendarLongClickListener;

    //年视图某天被选中时的监听
    CalendarView.OnDateSelectedListener onDateChangeListener;

    //年视图年份改变时的监听
    CalendarView.OnYearChangeListener onYearChangeListener;

    //月份位置
    int monthPosition;

    //是否有标记
    boolean hasScheme;

    //标记数据
    List<MCalendar> schemes;

    //当前日期
    private MCalendar today;

    //当天底色位置
    int todayPosition;

    //范围
    private int minYear;
    /**
     * Year and month bounds of the scrollable range, with 1-based months (defaults 1 and 12);
     * setRange derives monthPosition and todayPosition from them.
     */
    private int maxYear;
    private int minMonth;
    private int maxMonth;

    //当前日期下的天字体大小
    private int dayTextSize;

    //标记圆的大小
    private int schemeRadius;

    //月份视图的高度
    private int monthViewItemHeight;

    //农历文字大小
    private int lunarTextSize;

    /**
     * attrs may be null, as in a view created from code; obtainStyledAttributes then supplies no
     * values, so every default below applies.
     */
    public CalendarConfig(Context context, @Nullable AttributeSet attrs) {

        // Every read below must come before typedArray.recycle(); the array must not be used once
        // recycled.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);

        //初始化日历工具类
        CalendarUtil.init(context);

        dayTextColor = typedArray.getColor(R.styleable.CalendarView_cv_day_text_color, 0xffffffff);
        weekTextColor = typedArray.getColor(R.styleable.CalendarView_cv_week_text_color, 0xffe1e1e1);
        currentDayTextColor = typedArray.getColor(R.styleable.CalendarView_cv_current_day_text_color, 0x50cfcfcf);
        markText = typedArray.getString(R.styleable.CalendarView_cv_mark_text);
        lunarText = typedArray.getString(R.styleable.CalendarView_cv_lunar_text);
        holidayText = typedArray.getString(R.styleable.CalendarView_cv_holiday_text);
        // getDimension returns float pixels and the cast truncates; the 40dp default is converted
        // to pixels first.
        monthViewHeight = (int) typedArray.getDimension(R.styleable.CalendarView_cv_month_view_height, CalendarUtils.dpToPx(context, 40.0F));

        // A non-empty text from CalendarTextUtil replaces the lunar text given in XML.
        String chineseUsText = CalendarTextUtil.getLunarText();
        if (!TextUtils.isEmpty(chineseUsText)) {
            lunarText = chineseUsText;
        }

        markTextValue = typedArray.getString(R.styleable.CalendarView_cv_mark_text_value);
        // A missing or empty attribute gives the default mark "记".
        if (TextUtils.isEmpty(markTextValue)) {
            markTextValue = "记";
        }

        showWeekend = typedArray.getBoolean(R.styleable.CalendarView_cv_show_weekend, true);
        showLunar = typedArray.getBoolean(R.styleable.CalendarView_cv_show_lunar, true);
        weekStartMode = typedArray.getInt(R.styleable.CalendarView_cv_week_start_mode, 0);
        // The week start from settings is only the fallback, so an explicit XML value takes
        // priority over the saved preference.
        weekStart = typedArray.getInt(R.styleable.CalendarView_cv_week_start, SettingPrefs.getWeekStart());

        selectedBgColor = typedArray.getColor(R.styleable.CalendarView_cv_selected_bg_color, 0);
        selectedTextColorOther = typedArray.getColor(R.styleable.CalendarView_cv_selected_text_color_other, 0);
        selectedLunarColor = typedArray.getColor(R.styleable.CalendarView_cv_selected_lunar_color, 0xffffffff);
        textColorBlack = typedArray.getColor(R.styleable.CalendarView_cv_text_color_black, 0xff000000);
        selectedTextColor = typedArray.getColor(R.styleable.CalendarView_cv_selected_text_color, 0xffff0000);
        selectedTextColorSecondary = typedArray.getColor(R.styleable.CalendarView_cv_selected_text_color_secondary, 0xffff0000);
        schemeColorDefault = typedArray.getColor(R.styleable.CalendarView_cv_scheme_color, 0x50cfcfcf);
        prevMonthTextColor = typedArray.getColor(R.styleable.CalendarView_cv_prev_month_text_color, 0xff111111);
        nextMonthTextColor = typedArray.getColor(R.styleable.CalendarView_cv_next_month_text_color, 0xff111111);
        holidayTextColor = typedArray.getColor(R.styleable.CalendarView_cv_holiday_text_color, 0xff111111);
        lunarTextColor = typedArray.getColor(R.styleable.CalendarView_cv_lunar_text_color, 0xffe1e1e1);
        holidayColor = typedArray.getColor(R.styleable.CalendarView_cv_holiday_color, 0xffe1e1e1);
        workdayColor = typedArray.getColor(R.styleable.CalendarView_cv_workday_color, 0xffe1e1e1);

        minYear = typedArray.getInt(R.styleable.CalendarView_cv_min_year, 1971);
        maxYear = typedArray.getInt(R.styleable.CalendarView_cv_max_year, 2055);
        minMonth = typedArray.getInt(R.styleable.CalendarView_cv_min_month, 1);
        maxMonth = typedArray.getInt(R.styleable.CalendarView_cv_max_month, 12);

        // getDimensionPixelSize rounds to whole pixels, unlike the truncating (int) getDimension
        // casts used for the heights.
        dayTextSize = typedArray.getDimensionPixelSize(R.styleable.CalendarView_cv_day_text_size, CalendarTextUtil.getDayTextSize());

        schemeRadius = typedArray.getDimensionPixelSize(R.styleable.CalendarView_cv_scheme_radius, CalendarUtils.dpToPx(context, 10.0F));

        monthViewItemHeight = (int) typedArray.getDimension(R.styleable.CalendarView_cv_month_view_item_height, CalendarUtils.dpToPx(context, 56.0F));

        lunarTextSize = typedArray.getDimensionPixelSize(R.styleable.CalendarView_cv_lunar_text_size, CalendarUtils.dpToPx(context, 18.0F));

        schemeTextSize = typedArray.getDimensionPixelSize(R.styleable.CalendarView_cv_scheme_text_size, CalendarUtils.dpToPx(context, 8.0F));

        weekendTextColor = typedArray.getColor(R.styleable.CalendarView_cv_weekend_text_color, 0xff111111);
        workdayTextColor = typedArray.getColor(R.styleable.CalendarView_cv_workday_text_color, 0xff111111);
        // The default is currentDayTextColor, so this read must stay after that field is set.
        currentDayColor = typedArray.getColor(R.styleable.CalendarView_cv_current_day_color, currentDayTextColor);

        // Out-of-bounds years are reset to the defaults, not to the bound: minYear 1900 becomes
        // 1971 while 1901 is kept, and maxYear 2099 becomes 2055 while 2098 is kept.
        minYear = minYear <= 1900 ? 1971 : minYear;
        maxYear = maxYear >= 2099 ? 2055 : maxYear;

        typedArray.recycle();

        // Runs last because setRange reads weekStart and the year/month bounds set above.
        init();
    }

    /**
     * 初始化日历配置
     */
    private void init() {
        // today comes from the system clock's year, month and day fields, flagged as the current
        // day before CalendarUtil fills in the rest.
        today = new MCalendar();
        Date current = new Date();
        today.setYear(CalendarUtils.getDateField("yyyy", current));
        today.setMonth(CalendarUtils.getDateField("MM", current));
        today.setDay(CalendarUtils.getDateField("dd", current));
        today.setCurrentDay(true);
        CalendarUtil.initCalendar(today);
        // Feeds the stored bounds back through setRange so the positions are derived once today
        // exists.
        setRange(minYear, minMonth, maxYear, maxMonth);
    }

    /**
     * Requires today to be set. maxMonth is left unchanged even when maxYear is raised.
     */
    void setRange(int minYear, int minYearMonth, int maxYear, int maxYearMonth) {
        this.minYear = minYear;
        this.minMonth = minYearMonth;
        this.maxYear = maxYear;
        this.maxMonth = maxYearMonth;
        // Raises maxYear to today's year when the configured maximum is earlier, so today always
        // stays inside the range.
        this.maxYear = this.maxYear < today.getYear() ? today.getYear() : this.maxYear;
        // Month index of today counted from the first month of the range: with minYear ten years
        // before today's year, minMonth 1 and today in month 5, this gives 10 * 12 + 5 - 1 = 124.
        monthPosition = (today.getYear() - this.minYear) * 12 + today.getMonth() - this.minMonth;
        // Depends on weekStart; setWeekStart only stores the new value, so setRange must run again
        // for todayPosition to follow it.
        todayPosition = CalendarUtils.getCalendarPosition(today, this.minYear, this.minMonth, weekStart);
    }

    /**
     * Returns markTextValue, which is the XML value or "记".
     */
    String getMarkText() {
        return markTextValue;
    }

    int getSelectedTextColor() {
        return selectedTextColor;
    }

    int getSelectedTextColorSecondary() {
        return selectedTextColorSecondary;
    }

    int getDayTextColor() {
        return dayTextColor;
    }

    int getWeekTextColor() {
        return weekTextColor;
    }

    int getLunarTextColor() {
        return lunarTextColor;
    }

    int getHolidayTextColor() {
        return holidayTextColor;
    }

    int getPrevMonthTextColor() {
        return prevMonthTextColor;
    }

    int getNextMonthTextColor() {
        return nextMonthTextColor;
    }


    int getHolidayColor() {
        return holidayColor;
    }

    int getWorkdayColor() {
        return workdayColor;
    }

    int getCurrentDayTextColor() {
        return currentDayTextColor;
    }

    /**
     * Returns the cv_scheme_color value, whose default is 0x50cfcfcf.
     */
    int getSchemeColor() {
        return schemeColorDefault;
    }

    int getSelectedLunarColor() {
        return selectedLunarColor;
    }

    int getMinYear() {
        return minYear;
    }

    /**
     * Can be later than the XML value, because setRange raises it to today's year.
     */
    int getMaxYear() {
        return maxYear;
    }

    public int getSchemeRadius() {
        return schemeRadius;
    }

    public int getMonthViewItemHeight() {
        return monthViewItemHeight;
    }

    public void setMonthViewItemHeight(int monthViewItemHeight) {
        this.monthViewItemHeight = monthViewItemHeight;
    }

    int getMinMonth() {
        return minMonth;
    }

    int getMaxMonth() {
        return maxMonth;
    }

    int getLunarTextSize() {
        return lunarTextSize;
    }

    int getWeekendTextColor() {
        return weekendTextColor;
    }

    int getWorkdayTextColor() {
        return workdayTextColor;
    }

    int getSchemeTextSize() {
        return schemeTextSize;
    }

    int getCurrentDayColor() {
        return currentDayColor;
    }

    int getWeekStartMode() {
        return weekStartMode;
    }

    boolean isShowWeekend() {
        return showWeekend;
    }

    public int getDayTextSize() {
        return dayTextSize;
    }

    public void setDayTextSize(int dayTextSize) {
        this.dayTextSize = dayTextSize;
    }

    public int getWeekStart() {
        return weekStart;
    }

    public void setWeekStart(int weekStart) {
        this.weekStart = weekStart;
    }

    /**
     * Returns the shared instance, so changing it changes today for every user of this config;
     * createTodayCalendar() gives an independent copy.
     */
    MCalendar getToday() {
        return today;
    }

    boolean isInitialized() {
        return initialized;
    }

    /**
     * 创建当天的日历对象
     *
     * @return MCalendar
     */
    MCalendar createTodayCalendar() {
        // Builds a new MCalendar from today's fields and, unlike init(), also copies the week and
        // marks it as belonging to the current month.
        MCalendar date = new MCalendar();
        date.setYear(today.getYear());
        date.setWeek(today.getWeek());
        date.setMonth(today.getMonth());
        date.setDay(today.getDay());
        date.setCurrentDay(true);
        date.setCurrentMonth(true);
        CalendarUtil.initCalendar(date);
        return date;
    }

    /**
     * Shallow copy: the clone shares today, selectedCalendar, schemes and every listener with this
     * object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
