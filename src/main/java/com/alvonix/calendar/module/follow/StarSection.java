package com.alvonix.calendar.module.follow;

import android.app.Activity;

import com.alvonix.calendar.data.follow.Star;
import com.alvonix.calendar.module.homepage.ui.StarPageActivity;

/** Stars; a tap opens the star's page. type is the star list kind (0 the plain list). */
public class StarSection extends FollowableSection<Star> {

    public StarSection(Activity activity, int maxCount, int type) {
        super(activity, maxCount);
    }

    @Override
    protected void open(Star item) {
        StarPageActivity.start(mActivity, item.getFollowId(), item.getCategoryId(), sourcePage);
    }
}
