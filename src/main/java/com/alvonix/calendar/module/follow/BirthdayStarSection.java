package com.alvonix.calendar.module.follow;

import android.app.Activity;

import com.alvonix.calendar.data.follow.Star;
import com.alvonix.calendar.module.homepage.ui.StarPageActivity;

/** Followed stars whose birthday is today; a tap opens the star's page. */
public class BirthdayStarSection extends FollowableSection<Star> {

    public BirthdayStarSection(Activity activity) {
        super(activity);
    }

    @Override
    protected void open(Star item) {
        StarPageActivity.start(mActivity, item.getFollowId(), item.getCategoryId(), sourcePage);
    }
}
