package com.belletro.weather.util;

/**
 * String helpers.
 */
public class StringUtils {

    /** The parts joined with the separator between them; null parts count as empty. */
    public static String join(Iterable<?> parts, String separator) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object part : parts) {
            if (!first) {
                sb.append(separator);
            }
            first = false;
            sb.append(part == null ? "" : part);
        }
        return sb.toString();
    }
}
