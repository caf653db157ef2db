package com.alvonix.calendar.module.homepage.ui.view;

import android.app.Activity;

/** A star's dynamics (posts and news), dated rows. */
public class DynamicSection extends RecentSection {

    public DynamicSection(Activity activity) {
        super(activity);
    }
}
