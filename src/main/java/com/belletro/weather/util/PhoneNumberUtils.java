package com.belletro.weather.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks on phone numbers.
 */
public class PhoneNumberUtils {

    /** Mainland China mobile numbers: 11 digits starting with 1 and 3..9, an optional +86 in front. */
    private static final Pattern MOBILE = Pattern.compile("^(\\+?86)?1[3-9]\\d{9}$");

    public static boolean isMobileNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        return MOBILE.matcher(number.replace(" ", "").replace("-", "")).matches();
    }
}
