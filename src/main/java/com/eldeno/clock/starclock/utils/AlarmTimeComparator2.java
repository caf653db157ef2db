package com.eldeno.clock.starclock.utils;

import com.eldeno.clock.starclock.models.MedicalAlarm;

import java.util.Comparator;

/** Orders medicine times by hour, then minute. */
public class AlarmTimeComparator2 implements Comparator<MedicalAlarm> {
    @Override
    public int compare(MedicalAlarm a, MedicalAlarm b) {
        int byHour = Integer.compare(a.getHour(), b.getHour());
        return byHour != 0 ? byHour : Integer.compare(a.getMinute(), b.getMinute());
    }
}
