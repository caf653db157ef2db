package com.alvonix.calendar.module.homepage.ui.view;

import android.app.Activity;
import android.view.View;

import com.alvonix.calendar.module.follow.more.FollowMoreActivity;

/** The cast of a film or series; "more" lists the whole cast. */
public class StarRoleSection extends FollowableResourceSection {
    private final int type;
    private final int tagId;

    public StarRoleSection(Activity activity, int type, int tagId) {
        super(activity, "影视主页演员");
        this.type = type;
        this.tagId = tagId;
    }

    @Override
    protected View.OnClickListener getMoreListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowMoreActivity.startWithTag(mActivity, type, resource.getResourceName(), tagId);
            }
        };
    }
}
