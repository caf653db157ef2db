package com.alvonix.calendar.module.follow.more;

import android.app.Activity;

import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weathercal.R;

/** The "more films" page: the film category (3) of the follow lists, opened from film sections. */
public class MoreMovieActivity extends FollowMoreActivity {
    public static final int CATEGORY_MOVIE = 3;

    /** from names the page that opened this one, for the statistics. */
    public static void launchFromSource(Activity activity, String from) {
        ActivityLauncher.newIntent().from(activity)
                .to(MoreMovieActivity.class)
                .putInt(FollowPagerActivity.CATEGORY_ID_KEY, CATEGORY_MOVIE)
                .putString(TITLE, activity.getString(R.string.more_movie_title))
                .putString("from", from)
                .launch();
    }
}
