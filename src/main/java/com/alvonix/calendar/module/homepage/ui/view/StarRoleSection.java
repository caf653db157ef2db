package com.alvonix.calendar.module.homepage.ui.view;

import android.app.Activity;

/** The cast of a film or series; "more" lists the whole cast, as the recommended stars' "more" does. */
public class StarRoleSection extends RecommendStarSection {

    public StarRoleSection(Activity activity, int type, int tagId) {
        super(activity, "影视主页演员", type, tagId);
    }
}
