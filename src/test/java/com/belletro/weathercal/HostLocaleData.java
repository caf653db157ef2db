package com.belletro.weathercal;

import java.util.Locale;

import libcore.icu.LocaleData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The host's part of libcore's LocaleData (registered in robolectric.properties): its week data comes from a JDK
 * method that a phone's runtime holds and the host's lacks, so the locale's names were never read (the clock's
 * custom repeat reads its weekday names there). The week data is taken from ICU's calendar, as the phone does.
 */
@Implements(value = LocaleData.class, isInAndroidSdk = false)
public class HostLocaleData {
    @RealObject
    private LocaleData localeData;

    @Implementation
    protected void initializeCalendarData(Locale locale) {
        android.icu.util.Calendar calendar = android.icu.util.Calendar.getInstance(locale);
        localeData.firstDayOfWeek = calendar.getFirstDayOfWeek();
        localeData.minimalDaysInFirstWeek = calendar.getMinimalDaysInFirstWeek();
    }
}
