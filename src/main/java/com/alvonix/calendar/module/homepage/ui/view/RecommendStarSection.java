/*
 * Lists recommended followable items and sends the header's "more" tap to FollowMoreActivity with
 * the section's type, the group's name and its tag id.
 */
package com.alvonix.calendar.module.homepage.ui.view;

import android.app.Activity;
import android.view.View;

import com.alvonix.calendar.module.follow.more.FollowMoreActivity;

/** Stars recommended on a star's page; "more" lists the whole group. */
public class RecommendStarSection extends FollowableResourceSection {
    private final int type;
    private final int tagId;

    public RecommendStarSection(Activity activity, int type, int tagId) {
        this(activity, "明星主页推荐明星", type, tagId);
    }

    /**
     * Subclasses pass their own source label here; the public constructor fixes one.
     */
    protected RecommendStarSection(Activity activity, String from, int type, int tagId) {
        super(activity, from);
        this.type = type;
        this.tagId = tagId;
    }

    @Override
    protected View.OnClickListener getMoreListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resource is read at tap time, so the name is that of the group set last.
                FollowMoreActivity.startWithTag(mActivity, type, resource.getResourceName(), tagId);
            }
        };
    }
}
