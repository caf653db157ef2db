/*
 * Series list whose tapped row opens that series' page, with the row count capped by maxCount.
 */
package com.alvonix.calendar.module.follow;

import android.app.Activity;

import com.alvonix.calendar.data.follow.TV;
import com.alvonix.calendar.module.homepage.ui.TvPageActivity;

/** Series; a tap opens the series' page. */
public class TVSection extends FollowableSection<TV> {

    /**
     * A maxCount of 0 leaves the list uncapped.
     */
    public TVSection(Activity activity, int maxCount) {
        super(activity, maxCount);
    }

    @Override
    protected void open(TV item) {
        TvPageActivity.start(mActivity, item.getFollowId(), item.getCategoryId(), sourcePage);
    }
}
