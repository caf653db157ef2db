/*
 * Finds the lunar festival name for a date by matching the last four characters of the date string
 * against space-separated entries in a string-array resource; returns an empty string when nothing
 * matches.
 */
package com.letv.shared.pim.lunar;

import android.content.Context;

import com.letv.shared.R;

import java.security.InvalidParameterException;

public class LunarFestival {
    public static String getLunarFestival(String chinaDate, Lunar lunar) {
        // Always throws, because the festival list is read from resources and needs a Context.
        throw new InvalidParameterException("Please Using getLunarFestival(Context c, String chinaDate, Lunar lunar) instead");
    }


    public static String getLunarFestival(Context c, String chinaDate, Lunar lunar) {
        String res = "";
        String[] stringArray = c.getResources().getStringArray(R.array.le_lunar_festival);
        // A date string shorter than four characters makes substring throw.
        String date = chinaDate.substring(chinaDate.length() - 4, chinaDate.length());
        for (int i = 0; i < stringArray.length; i++) {
            // Each entry's first token is the key and its second token is the festival name.
            String[] temp = stringArray[i].split(" ");
            if (temp[0].equals(date)) {
                // the first entry only applies when the month is not a big month
                if (i == 0) {
                    if (lunar.isBigMonth(temp[0])) {
                        res = "";
                    } else {
                        res = temp[1];
                    }
                } else {
                    res = temp[1];
                }
                // Only the first matching entry counts.
                break;
            }
        }
        return res;
    }


}
