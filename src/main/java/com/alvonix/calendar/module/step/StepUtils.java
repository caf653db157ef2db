/*
 * Returns today's step count from the step provider by asking for the largest count among rows
 * whose date lies between local midnight and the next midnight, in epoch milliseconds.
 */
package com.alvonix.calendar.module.step;

import android.database.Cursor;

import com.belletro.weather.App;
import com.belletro.weather.provider.CalendarUris;

import java.util.Calendar;

/** Today's steps from the step table: its readings are cumulative, so the day's largest count is its total. */
public class StepUtils {

    public static int getStepCount() {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        // Adding a calendar day rather than 24 hours keeps the end on the next midnight across a
        // daylight-saving change.
        end.add(Calendar.DAY_OF_MONTH, 1);
        // Stays 0 when the provider returns no cursor or no row.
        int steps = 0;
        Cursor cursor = App.instance.getContentResolver().query(CalendarUris.stepUri, new String[]{"max(count)"},
                "date >= ? AND date < ?", new String[]{String.valueOf(start.getTimeInMillis()),
                        String.valueOf(end.getTimeInMillis())}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                steps = cursor.getInt(0);
            }
            cursor.close();
        }
        return steps;
    }
}
