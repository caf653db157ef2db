package com.alvonix.calendar.module.homepage.ui.view;

import android.app.Activity;

/** A star's blog entries, dated rows. */
public class BlogSection extends RecentSection {

    public BlogSection(Activity activity) {
        super(activity);
    }
}
