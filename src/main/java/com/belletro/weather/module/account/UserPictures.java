/*
 * Picks the n-th comma-separated entry of a User's picture field; an index past the last entry
 * prints the stack trace and returns "", so "a,b" with n 3 gives "".
 */
package com.belletro.weather.module.account;

import android.support.annotation.IntRange;

import com.alvonix.calendar.data.account.User;

/**
 * Utils for {@link com.alvonix.calendar.data.account.User} pictures.
 */
public class UserPictures {

    public static String getPicturePart(User user, @IntRange(from = 0, to = 3) int n) {
        String[] parts = user.getPicture().split(",");
        String path = "";
        try {
            path = parts[n];
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return path;
    }
}
