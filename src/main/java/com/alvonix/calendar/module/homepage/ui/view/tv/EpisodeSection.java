package com.alvonix.calendar.module.homepage.ui.view.tv;

import android.app.Activity;

import com.alvonix.calendar.module.homepage.ui.view.RecentSection;

/** The episodes of a series: one row per episode, its air date and its title. */
public class EpisodeSection extends RecentSection {

    public EpisodeSection(Activity activity) {
        super(activity);
    }
}
