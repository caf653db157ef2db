/*
 * Turns a reminder offset in minutes into localized text from string resources. It picks a
 * minutes, hours, days or before-style wording depending on the value and the caller's flag.
 */
package com.belletro.weather.util;

import com.belletro.weather.App;
import com.belletro.weathercal.R;

public class RemindTextUtil {

    public static String formatMinutesLeft(int minutesLeft) {

        String remindText = "";
        // Negative offsets show whole hours, so -90 becomes 1.
        if (minutesLeft < 0) {
            remindText = String.format(App.instance.getString(R.string.negative_minute), -minutesLeft / 60);
        } else if (minutesLeft < 60) {
            if (minutesLeft == 0) {
                remindText = App.instance.getString(R.string.that_time_remind);
            } else {
                remindText = String.format(App.instance.getString(R.string.some_minutes_left), minutesLeft);
            }
        } else if (minutesLeft < 60 * 24) { // less than one day
            int hour = minutesLeft / 60;
            int minute = minutesLeft % 60;
            if (minute == 0) {
                remindText = String.format(App.instance.getString(R.string.some_hour_left), hour);
            } else {
                remindText = String.format(App.instance.getString(R.string.some_hour_minutes_left), hour, minute);
            }
        } else {
            // Truncates, so 3000 minutes (2 days 2 hours) reads as 2 days.
            int day = minutesLeft / 60 / 24;
            remindText = String.format(App.instance.getString(R.string.some_day_left), day);
        }
        return remindText;
    }

    /**
     * With showTimeBefore false this is the same as formatMinutesLeft.
     */
    public static String formatRemindTime(int minutesLeft, boolean showTimeBefore) {

        String remindText = "";
        if (!showTimeBefore) {
            remindText = formatMinutesLeft(minutesLeft);
        } else {
            // Huawei devices use the day-only format.
            if (AppUtil.isHuawei()) {
                remindText = formatDaysBefore(minutesLeft);
            } else {
                if (minutesLeft < 0) {
                    remindText = String.format(App.instance.getString(R.string.negative_minute), -minutesLeft / 60);
                } else {
                    int hour = (minutesLeft / 60);

                    int day = hour / 24;
                    int hourLeft = hour % 24;

                    // Counts back from the end of the day: 1500 minutes is hour 25, so day 1 and
                    // hourLeft 1, printed as day 2 and hour 23.
                    remindText = String.format(App.instance.getString(R.string.some_day_some_hour_before), day + 1, 24 - hourLeft);
                }
            }
        }
        return remindText;
    }

    public static String formatDaysBefore(int minutesLeft){
        String text = "";
        // Whole days, truncated. Anything under 1440 minutes gives 0, which selects the
        // negative_minute string with a fixed argument.
        int day = (minutesLeft / 60 / 24);

        if(day==0){
            text = String.format(App.instance.getString(R.string.negative_minute), 9);
        } else {
            text = String.format(App.instance.getString(R.string.some_day_before), day);
        }

        return text;
    }
}
