/*
 * Shows a series' summary exactly as StarSummarySection shows a star's: the first item's
 * description under the group name.
 */
package com.alvonix.calendar.module.homepage.ui.view.tv;

import android.app.Activity;

import com.alvonix.calendar.module.homepage.ui.view.StarSummarySection;

/** The plot summary of a series. */
public class TvSummarySection extends StarSummarySection {

    public TvSummarySection(Activity activity) {
        super(activity);
    }
}
