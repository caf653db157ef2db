package com.eldeno.clock.starclock.utils;

import java.util.Calendar;
import java.util.HashSet;

/**
 * The repeat mask of an alarm: bit 0 is Monday ... bit 6 is Sunday (31 = Monday to Friday, 127 = every
 * day). Days are handed in and out as Calendar day constants.
 */
public class RepeatDays {
    private int value;

    public RepeatDays(int value) {
        this.value = value;
    }

    /** The Calendar day of bit i. */
    public static int toCalendarDay(int bit) {
        return bit == 6 ? Calendar.SUNDAY : Calendar.MONDAY + bit;
    }

    private static int toBit(int calendarDay) {
        return calendarDay == Calendar.SUNDAY ? 6 : calendarDay - Calendar.MONDAY;
    }

    public void setDay(boolean set, int calendarDay) {
        if (set) {
            value |= 1 << toBit(calendarDay);
        } else {
            value &= ~(1 << toBit(calendarDay));
        }
    }

    public void setDays(boolean set, int... calendarDays) {
        for (int day : calendarDays) {
            setDay(set, day);
        }
    }

    /** The Calendar days of the mask; none for the special (negative) values. */
    public HashSet<Integer> getDays() {
        HashSet<Integer> days = new HashSet<>();
        for (int bit = 0; value > 0 && bit < 7; bit++) {
            if ((value & (1 << bit)) != 0) {
                days.add(toCalendarDay(bit));
            }
        }
        return days;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getDayOfWeekBits() {
        return value;
    }
}
