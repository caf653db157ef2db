package com.belletro.weather.module.calendar.month;

import android.content.res.Resources;
import android.util.TypedValue;

import java.util.Locale;

/**
 * Defaults for the month grid texts that depend on the device: the lunar label (only under a
 * Chinese locale) and the day number size.
 */
public final class CalendarTextUtil {
    private CalendarTextUtil() {
    }

    /** "农历" under a Chinese locale, else empty. */
    public static String getLunarText() {
        return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage()) ? "农历" : "";
    }

    /** 16sp in pixels. */
    public static int getDayTextSize() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                Resources.getSystem().getDisplayMetrics());
    }
}
