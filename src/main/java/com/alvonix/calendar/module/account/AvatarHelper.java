package com.alvonix.calendar.module.account;

import android.text.TextUtils;

import com.alvonix.calendar.data.account.User;

/** Where a user's avatar picture is loaded from. */
public class AvatarHelper {

    /**
     * The URL of the user's avatar: the first of the user's pictures. Size 0 asks for the picture
     * as stored, the only size the account server keeps, so every size answers that picture.
     */
    public static String getAvatarUrl(User user, int size) {
        if (user == null || TextUtils.isEmpty(user.getPicture())) {
            return null;
        }
        return user.getPicture().split(",")[0].trim();
    }
}
