/*
 * Returns the first Followable that matches both followId and categoryId, or null when none does.
 */
package com.belletro.weather.data.store;

import com.belletro.weather.data.follow.Followable;

import org.litepal.LitePal;

public class FollowableStore {

    public static Followable findFollowable(int followId, int categoryId) {
        return LitePal.where("followId = ? AND categoryId = ?", String.valueOf(followId), String.valueOf(categoryId))
                .findFirst(Followable.class);
    }

}
