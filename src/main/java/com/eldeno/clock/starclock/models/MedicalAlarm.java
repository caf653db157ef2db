/*
 * Holds one hour and minute of a medicine schedule. equals and hashCode both use the pair, and the
 * hash is the minute of the day (8:30 gives 510), so distinct valid times never share a hash.
 */
package com.eldeno.clock.starclock.models;

import java.util.Locale;

/** One time of day of a medicine alarm; equal times are the same entry. */
public class MedicalAlarm {
    private int hour;
    private int minute;

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MedicalAlarm && ((MedicalAlarm) o).hour == hour && ((MedicalAlarm) o).minute == minute;
    }

    @Override
    public int hashCode() {
        return hour * 60 + minute;
    }

    /** "HH:mm". */
    @Override
    public String toString() {
        // Locale.US keeps the digits ASCII whatever the device language.
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }
}
