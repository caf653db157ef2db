package com.eldeno.clock.starclock.utils;

import com.eldeno.clock.starclock.models.Alarm;

import java.util.Calendar;
import java.util.Comparator;

/**
 * Orders alarms by the alarm time each one computes from the same current calendar.
 */
public class AlarmTimeComparator implements Comparator {

    /**
     * Raw Comparator: arguments that are not Alarm instances throw ClassCastException.
     */
    @Override
    public int compare(Object lhs, Object rhs) {
        Alarm ln = (Alarm) lhs;
        Alarm rn = (Alarm) rhs;
        return compareAlarmTimes(ln, rn);
    }

    public int compareAlarmTimes(Alarm lhs, Alarm rhs) {
        // One Calendar serves both alarms, so both times are computed from the same instant.
        Calendar calendar = Calendar.getInstance();

        return lhs.getAlarmTime(calendar).compareTo(rhs.getAlarmTime(calendar));
    }
}
