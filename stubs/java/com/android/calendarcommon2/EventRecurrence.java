// Stand-in for AOSP calendarcommon2's EventRecurrence (not served), written from its callers: an RFC 5545 RRULE
// parsed into its parts (FREQ, UNTIL, COUNT, INTERVAL, WKST, BYDAY, BYMONTHDAY, BYMONTH) and written back.
package com.android.calendarcommon2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fills public fields from an RRULE in parse and writes them back in toString; unlike the AOSP
 * class it has no start date, equals, hashCode or day conversions beyond day2String.
 */
public class EventRecurrence {
    public static final int SECONDLY = 1;
    public static final int MINUTELY = 2;
    public static final int HOURLY = 3;
    public static final int DAILY = 4;
    public static final int WEEKLY = 5;
    public static final int MONTHLY = 6;
    public static final int YEARLY = 7;

    public static final int SU = 0x010000;
    public static final int MO = 0x020000;
    public static final int TU = 0x040000;
    public static final int WE = 0x080000;
    public static final int TH = 0x100000;
    public static final int FR = 0x200000;
    public static final int SA = 0x400000;

    private static final String[] FREQ_NAMES = {null, "SECONDLY", "MINUTELY", "HOURLY", "DAILY", "WEEKLY", "MONTHLY",
            "YEARLY"};
    private static final String[] DAY_NAMES = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    /** A rule that can't be read. */
    public static class InvalidFormatException extends RuntimeException {
        public InvalidFormatException(String message) {
            super(message);
        }
    }

    public int freq;
    /** The UNTIL text (e.g. 20201231T000000Z), or null. */
    public String until;
    public int count;
    public int interval;
    /** One of SU..SA, or 0 when not given. */
    public int wkst;
    /** The BYDAY days (SU..SA); bydayNum holds each one's week number (0 = every). */
    public int[] byday;
    public int[] bydayNum;
    public int bydayCount;
    public int[] bymonthday;
    public int bymonthdayCount;
    public int[] bymonth;
    public int bymonthCount;

    /** Reads the rule; an optional "RRULE:" in front is skipped. Parts it does not know are ignored. */
    public void parse(String recur) {
        freq = 0;
        until = null;
        count = 0;
        interval = 0;
        wkst = 0;
        byday = null;
        bydayNum = null;
        bydayCount = 0;
        bymonthday = null;
        bymonthdayCount = 0;
        bymonth = null;
        bymonthCount = 0;
        if (recur == null) {
            throw new InvalidFormatException("null rule");
        }
        String rule = recur.trim();
        if (rule.toUpperCase(Locale.ROOT).startsWith("RRULE:")) {
            rule = rule.substring(6);
        }
        for (String part : rule.split(";")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            if (eq <= 0) {
                throw new InvalidFormatException("missing '=' in " + part);
            }
            String name = part.substring(0, eq).toUpperCase(Locale.ROOT);
            String value = part.substring(eq + 1);
            switch (name) {
                case "FREQ":
                    freq = indexOf(FREQ_NAMES, value.toUpperCase(Locale.ROOT));
                    if (freq <= 0) {
                        throw new InvalidFormatException("bad FREQ " + value);
                    }
                    break;
                case "UNTIL":
                    until = value;
                    break;
                case "COUNT":
                    count = number(value, 0, Integer.MAX_VALUE);
                    break;
                case "INTERVAL":
                    interval = number(value, 1, Integer.MAX_VALUE);
                    break;
                case "WKST":
                    wkst = day(value);
                    break;
                case "BYDAY":
                    parseByDay(value);
                    break;
                case "BYMONTHDAY":
                    // A day of 0 passes here, though the AOSP class rejects it.
                    bymonthday = numbers(value, -31, 31);
                    bymonthdayCount = bymonthday.length;
                    break;
                case "BYMONTH":
                    bymonth = numbers(value, 1, 12);
                    bymonthCount = bymonth.length;
                    break;
                // The AOSP class throws for an unknown part whose name does not start with X-,
                // parses BYSECOND, BYMINUTE, BYHOUR, BYYEARDAY, BYWEEKNO and BYSETPOS, and rejects
                // a part given twice; here unknown parts are skipped and a repeated part
                // overwrites the earlier one.
                default:
                    break;
            }
        }
        if (freq == 0) {
            throw new InvalidFormatException("no FREQ in " + recur);
        }
    }

    private void parseByDay(String value) {
        String[] items = value.split(",");
        byday = new int[items.length];
        bydayNum = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            String item = items[i].trim().toUpperCase(Locale.ROOT);
            if (item.length() < 2) {
                throw new InvalidFormatException("bad BYDAY " + value);
            }
            String prefix = item.substring(0, item.length() - 2);
            byday[i] = day(item.substring(item.length() - 2));
            bydayNum[i] = prefix.isEmpty() ? 0 : number(prefix.startsWith("+") ? prefix.substring(1) : prefix, -53, 53);
        }
        bydayCount = items.length;
    }

    private static int indexOf(String[] names, String value) {
        for (int i = 0; i < names.length; i++) {
            if (value.equals(names[i])) {
                return i;
            }
        }
        return -1;
    }

    private static int day(String name) {
        int i = indexOf(DAY_NAMES, name.toUpperCase(Locale.ROOT));
        if (i < 0) {
            throw new InvalidFormatException("bad day " + name);
        }
        return SU << i;
    }

    private static int number(String s, int min, int max) {
        try {
            int n = Integer.parseInt(s.trim());
            if (n < min || n > max) {
                throw new InvalidFormatException("out of range: " + s);
            }
            return n;
        } catch (NumberFormatException e) {
            throw new InvalidFormatException("not a number: " + s);
        }
    }

    private static int[] numbers(String s, int min, int max) {
        String[] items = s.split(",");
        int[] out = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            out[i] = number(items[i], min, max);
        }
        return out;
    }

    /** The day name (SU..SA) of a day constant. */
    public static String day2String(int day) {
        for (int i = 0; i < DAY_NAMES.length; i++) {
            if (day == SU << i) {
                return DAY_NAMES[i];
            }
        }
        throw new IllegalArgumentException("bad day " + day);
    }

    /** True for a weekly rule on exactly Monday to Friday. */
    public boolean repeatsOnEveryWeekDay() {
        // The AOSP method checks only a weekly rule with five days, none of them SU or SA; this
        // one also answers false for an interval above 1 or any week number.
        if (freq != WEEKLY || bydayCount != 5 || byday == null || interval > 1) {
            return false;
        }
        int days = 0;
        for (int i = 0; i < bydayCount; i++) {
            if (bydayNum != null && i < bydayNum.length && bydayNum[i] != 0) {
                return false;
            }
            days |= byday[i];
        }
        return days == (MO | TU | WE | TH | FR);
    }

    /** The rule as RRULE text, e.g. FREQ=WEEKLY;BYDAY=MO,TU. */
    @Override
    public String toString() {
        List<String> parts = new ArrayList<>();
        parts.add("FREQ=" + (freq > 0 && freq < FREQ_NAMES.length ? FREQ_NAMES[freq] : "DAILY"));
        if (until != null && !until.isEmpty()) {
            parts.add("UNTIL=" + until);
        }
        if (count > 0) {
            parts.add("COUNT=" + count);
        }
        if (interval > 1) {
            parts.add("INTERVAL=" + interval);
        }
        if (wkst != 0) {
            parts.add("WKST=" + day2String(wkst));
        }
        if (bydayCount > 0 && byday != null) {
            StringBuilder sb = new StringBuilder("BYDAY=");
            for (int i = 0; i < bydayCount; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                if (bydayNum != null && i < bydayNum.length && bydayNum[i] != 0) {
                    sb.append(bydayNum[i]);
                }
                sb.append(day2String(byday[i]));
            }
            parts.add(sb.toString());
        }
        if (bymonthdayCount > 0 && bymonthday != null) {
            parts.add("BYMONTHDAY=" + join(bymonthday, bymonthdayCount));
        }
        if (bymonthCount > 0 && bymonth != null) {
            parts.add("BYMONTH=" + join(bymonth, bymonthCount));
        }
        return String.join(";", parts);
    }

    private static String join(int[] values, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }
}
