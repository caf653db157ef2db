package com.belletro.weather.module.calendar.month;

import android.content.Context;

import com.alvonix.calendar.data.Holiday;
import com.belletro.weather.module.calendar.LunarCalendar;
import com.letv.shared.pim.lunar.SolarTerm;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fills the text under each day cell: a festival from the holiday list, else a solar term, else
 * the lunar day (the lunar month name on the first day of a lunar month). Texts are cached by
 * date until clearCache.
 */
public final class CalendarUtil {
    private static Context sContext;
    private static LunarCalendar sLunar;
    /** yyyyMMdd -> festival name from the holidays with icon 3. */
    private static final Map<Integer, String> festivals = new HashMap<>();
    private static final Map<Integer, String> texts = new HashMap<>();

    private CalendarUtil() {
    }

    public static synchronized void init(Context context) {
        if (sContext == null) {
            sContext = context.getApplicationContext();
            sLunar = new LunarCalendar(sContext);
        }
    }

    /** Sets the day of week (0 Sunday) and the lunar text of calendar. */
    public static synchronized void initCalendar(MCalendar calendar) {
        calendar.setWeek(CalendarUtils.getDayOfWeek(calendar.getYear(), calendar.getMonth(), calendar.getDay()));
        int key = (calendar.getYear() * 100 + calendar.getMonth()) * 100 + calendar.getDay();
        String text = texts.get(key);
        if (text == null) {
            text = festivals.get(key);
            if (text == null) {
                text = getSolarTerm(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
            }
            if (text == null || text.isEmpty()) {
                text = getLunarDayText(calendar);
            }
            texts.put(key, text);
        }
        calendar.setLunar(text);
    }

    public static synchronized void clearCache() {
        texts.clear();
    }

    /** Replaces the festival names with those of holidays. */
    public static synchronized void setHolidays(List<Holiday> holidays) {
        festivals.clear();
        updateHolidays(holidays);
    }

    /** Adds the festival names of holidays to those already known. */
    public static synchronized void updateHolidays(List<Holiday> holidays) {
        if (holidays == null) {
            return;
        }
        for (Holiday holiday : holidays) {
            if (holiday.getIcon() == 3 && holiday.getName() != null) {
                festivals.put((holiday.getYear() * 100 + holiday.getMonth()) * 100 + holiday.getDay(), holiday.getName());
            }
        }
        texts.clear();
    }

    /** yyyyMMdd -> name of every solar term of the year. */
    public static Map<String, String> getSolarTerms(int year) {
        Map<String, String> terms = new HashMap<>();
        Calendar calendar = CalendarUtils.toCalendar(year, 0, 1);
        while (calendar.get(Calendar.YEAR) == year) {
            int month0 = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String term = getSolarTerm(year, month0, day);
            if (term != null && !term.isEmpty()) {
                terms.put(String.format(Locale.US, "%04d%02d%02d", year, month0 + 1, day), term);
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return terms;
    }

    /** The solar term on that day (month0 0-based), or null; the table covers 1970 to 2050. */
    private static String getSolarTerm(int year, int month0, int day) {
        if (sContext == null || year < 1970 || year > 2050) {
            return null;
        }
        String none = sContext.getResources().getStringArray(com.belletro.weathercal.R.array.le_solar_term)[0];
        String term = SolarTerm.getSolarTermStr(sContext, year, month0, day);
        return none.equals(term) ? null : term;
    }

    private static String getLunarDayText(MCalendar calendar) {
        if (sLunar == null) {
            return "";
        }
        sLunar.setDate(CalendarUtils.toCalendar(calendar));
        return sLunar.getLunarDayNumber() == 1 ? sLunar.getLunarMonth() : sLunar.getLunarDay();
    }
}
