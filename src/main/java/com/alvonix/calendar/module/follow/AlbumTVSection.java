/*
 * Capped series list whose tapped row opens that series' page.
 */
package com.alvonix.calendar.module.follow;

import android.app.Activity;

import com.alvonix.calendar.data.follow.TV;
import com.alvonix.calendar.module.homepage.ui.TvPageActivity;

/** Series of an album; a tap opens the series' page. */
public class AlbumTVSection extends FollowableSection<TV> {

    /**
     * maxCount 0 shows every item; e.g. 12 items with maxCount 4 show 4 rows.
     */
    public AlbumTVSection(Activity activity, int maxCount) {
        super(activity, maxCount);
    }

    @Override
    protected void open(TV item) {
        TvPageActivity.start(mActivity, item.getFollowId(), item.getCategoryId(), sourcePage);
    }
}
