/*
 * Uncapped film list whose tapped row opens that film's page.
 */
package com.alvonix.calendar.module.follow;

import android.app.Activity;

import com.alvonix.calendar.data.follow.Movie;
import com.alvonix.calendar.module.homepage.ui.MoviePageActivity;

/** Films; a tap opens the film's page. */
public class MovieSection extends FollowableSection<Movie> {

    /**
     * No cap: the one-argument parent constructor passes maxCount 0, so every item in the data
     * gets a row.
     */
    public MovieSection(Activity activity) {
        super(activity);
    }

    @Override
    protected void open(Movie item) {
        MoviePageActivity.launch(mActivity, item.getFollowId(), item.getCategoryId(), sourcePage);
    }
}
