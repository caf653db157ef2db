// Stand-in for the Le tracker's Algorithm helper, written from its callers.
package com.letv.tracker.util;

import java.util.Locale;

public class Algorithm {
    /** The text with its letters in capitals (a device id made from a MAC address). */
    public static String stringChangeCapital(String s) {
        return s == null ? null : s.toUpperCase(Locale.ROOT);
    }
}
