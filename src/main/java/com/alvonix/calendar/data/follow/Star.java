/*
 * Adds a star's birthday, role, avatar and cover to Followable, and loads those pictures with
 * Glide into the views it is given; isTodayBirthday compares the stored birthday's month and day
 * with the device clock.
 */
package com.alvonix.calendar.data.follow;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Calendar;

/**
 * A star: birthday ("yyyy-MM-dd", "0000-00-00" when unknown), role, avatar and page cover.
 */
public class Star extends Followable {
    private String birthday;
    private String role;
    private String icon;
    private String backUrl;

    public String getBirthday() {
        return birthday;
    }

    public String getRole() {
        return role;
    }

    /** Whether today is the star's birthday (month and day). */
    public boolean isTodayBirthday() {
        // Guards the substring(5, 10) below: a null, short or year-0000 birthday counts as unknown
        // and never matches.
        if (birthday == null || birthday.length() < 10 || birthday.startsWith("0000")) {
            return false;
        }
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; on March 7 this gives "03-07", which matches
        // a birthday of "1990-03-07" at characters 5 to 9.
        String monthDay = String.format("%02d-%02d", today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        return birthday.substring(5, 10).equals(monthDay);
    }

    public void loadIcon(Activity activity, ImageView view) {
        Glide.with(activity).load(icon).into(view);
    }

    /** Shows the page cover as the background of the collapsing toolbar. */
    public void loadBackUrl(Activity activity, final CollapsingToolbarLayout toolbarLayout) {
        // Loads into a SimpleTarget rather than an ImageView because the cover becomes the
        // toolbar's background drawable.
        Glide.with(activity).load(backUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                toolbarLayout.setBackground(resource);
            }
        });
    }
}
