/*
 * Capped film list whose tapped row opens that film's page.
 */
package com.alvonix.calendar.module.follow;

import android.app.Activity;

import com.alvonix.calendar.data.follow.Movie;
import com.alvonix.calendar.module.homepage.ui.MoviePageActivity;

/** Films of an album; a tap opens the film's page. */
public class AlbumMovieSection extends FollowableSection<Movie> {

    public AlbumMovieSection(Activity activity, int maxCount) {
        super(activity, maxCount);
    }

    @Override
    protected void open(Movie item) {
        // sourcePage is whatever was last set through setSourcePage, setFrom or setSource; null if
        // none.
        MoviePageActivity.launch(mActivity, item.getFollowId(), item.getCategoryId(), sourcePage);
    }
}
