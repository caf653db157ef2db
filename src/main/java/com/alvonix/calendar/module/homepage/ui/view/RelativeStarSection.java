package com.alvonix.calendar.module.homepage.ui.view;

import android.app.Activity;

import com.alvonix.calendar.module.follow.StarSection;

/** Stars related to the star of a page; a tap opens the related star's page. */
public class RelativeStarSection extends StarSection {

    public RelativeStarSection(Activity activity) {
        super(activity, 0, 0);
    }
}
