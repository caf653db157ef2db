package com.alvonix.calendar.module.homepage.ui.view.tv;

import android.app.Activity;

import com.alvonix.calendar.module.homepage.ui.view.FollowableResourceSection;

/** Series recommended on a series' page; a tap opens the recommended one. */
public class TVRecommendSection extends FollowableResourceSection {

    public TVRecommendSection(Activity activity) {
        super(activity, "电视剧详情页");
    }
}
