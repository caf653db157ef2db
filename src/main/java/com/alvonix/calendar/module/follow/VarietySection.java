package com.alvonix.calendar.module.follow;

import android.app.Activity;

import com.alvonix.calendar.data.follow.Variety;
import com.alvonix.calendar.module.homepage.ui.TvPageActivity;

/** Shows (varieties); a tap opens the show's page, which is laid out like a series' page. */
public class VarietySection extends FollowableSection<Variety> {

    public VarietySection(Activity activity) {
        super(activity);
    }

    public VarietySection(Activity activity, int maxCount) {
        super(activity, maxCount);
    }

    @Override
    protected void open(Variety item) {
        TvPageActivity.start(mActivity, item.getFollowId(), item.getCategoryId(), sourcePage);
    }
}
