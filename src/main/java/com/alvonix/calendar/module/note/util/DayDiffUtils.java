package com.alvonix.calendar.module.note.util;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** Whole calendar days between dates. */
public class DayDiffUtils {

    /** Calendar days from the day of timeMillis to today: 0 for today, 1 for yesterday, negative for a later day. */
    public static long daysSince(long timeMillis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        Calendar today = Calendar.getInstance();
        return TimeUnit.MILLISECONDS.toDays(startOfDayUtc(today) - startOfDayUtc(then));
    }

    /** The day's midnight counted in UTC, so a daylight-saving day still counts as one whole day. */
    private static long startOfDayUtc(Calendar day) {
        Calendar utc = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }
}
