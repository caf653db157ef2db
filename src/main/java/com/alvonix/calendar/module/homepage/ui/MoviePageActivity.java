/*
 * Shows a movie detail page: a collapsing header with poster, title, type, show time and director,
 * above a four-column list of sections. initData reads the tag and category ids from the launch
 * extras or from a URI, asks a MoviePagePresenter to load, and reports an exposure event.
 * setStarRecentInfo, showLoading and showError are public entry points for results.
 * setStarRecentInfo fills the header, then adds a follow section and one section for each
 * supported resource. A retry reloads through the same presenter.
 */
package com.alvonix.calendar.module.homepage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belletro.weathercal.R;
import com.belletro.weather.App;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.alvonix.calendar.data.follow.Movie;
import com.alvonix.calendar.data.homepage.StarRecentInfo;
import com.alvonix.calendar.data.homepage.StarResource;
import com.belletro.weather.router.ActivityLauncher;
import com.alvonix.calendar.util.ImageOptions;
import com.belletro.weather.module.WeatherActivity;
import com.belletro.weather.module.base.VActivity;
import com.alvonix.calendar.module.homepage.presenter.MoviePagePresenter;
import com.alvonix.calendar.module.homepage.ui.view.FilmSummarySection;
import com.alvonix.calendar.module.homepage.ui.view.FollowSection;
import com.alvonix.calendar.module.homepage.ui.view.MovieRecommendSection;
import com.alvonix.calendar.module.homepage.ui.view.RecycleSection;
import com.alvonix.calendar.module.homepage.ui.view.ResourceSection;
import com.alvonix.calendar.module.homepage.ui.view.StarRoleSection;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.alvonix.calendar.widget.FixAppBarLayoutBehavior;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.section.SectionSpanSizeLookup;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;

import java.util.ArrayList;

public class MoviePageActivity extends VActivity implements View.OnClickListener,EmptyTestLayout.RetryListener{

    @BindView(R.id.left_image)
    public ImageView mLeftImage;
    @BindView(R.id.director)
    public TextView mDirector;
    @BindView(R.id.time)
    public TextView mTime;
    @BindView(R.id.type)
    public TextView mType;
    @BindView(R.id.title)
    public TextView mTitle;
    @BindView(R.id.app_bar)
    public AppBarLayout mAppBar;
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.loading)
    public AVLoadingIndicatorView mLoadingView;
    @BindView(R.id.empty_layout)
    EmptyTestLayout mEmptyView;
    @BindView(R.id.toolbar_tv)
    public TextView mToolBarTv;
    @BindView(R.id.toolbar_iv)
    public ImageView mToolBarIv;
    @BindView(R.id.toolbar_layout)
    public CollapsingToolbarLayout mCover;

    /**
     * starRecentInfo and the Movie converted from it are set together in setStarRecentInfo and
     * stay null until then; sections built later read movie through getMovie.
     */
    private StarRecentInfo starRecentInfo;
    private Movie movie;
    private int tagId;
    private int categoryId;

    private SectionedRecyclerViewAdapter sectionAdapter;
    private String actionFrom;

    /**
     * The same key names serve as intent extra keys in launch and as URI query parameter names in
     * initData.
     */
    public static final String ACTION_FROM_EXTRA = "extra_action_from";
    private static final String TAG_ID_EXTRA = "tagId";
    private static final String CATEGORY_ID_EXTRA = "category_id";
    private final String TAG = getClass().getSimpleName();

    /**
     * Each call builds a new MoviePagePresenter.
     */
    @Override
    public Object newPresenter() {
        return createPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_page_movie_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Uri data = intent.getData();
        // Two entry paths use the same keys. Intent extras come from launch and default to -1, as
        // do missing or non-numeric ids in a URI's query parameters.
        if (data == null){
            tagId = getIntent().getIntExtra(TAG_ID_EXTRA, -1);
            categoryId = getIntent().getIntExtra(CATEGORY_ID_EXTRA, -1);
            actionFrom = getIntent().getStringExtra(ACTION_FROM_EXTRA);
        }else{
            tagId = StarPageActivity.parseIdOrDefault(data.getQueryParameter(TAG_ID_EXTRA));
            categoryId =  StarPageActivity.parseIdOrDefault(data.getQueryParameter(CATEGORY_ID_EXTRA));
            actionFrom = data.getQueryParameter(ACTION_FROM_EXTRA);
        }
        ((MoviePagePresenter) getPresenter()).loadData();

        // actionFrom is null when neither the extras nor the URI supply it, and it is reported as
        // it is.
        EventTracker.newEvent("MovieExp", TrackEvent.EventType.EXPOSE)
                .put("from", actionFrom)
                .report();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        sectionAdapter = new SectionedRecyclerViewAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        // Span sizes come from a lookup built on this same adapter, so the adapter given to the
        // list must stay this instance.
        layoutManager.setSpanSizeLookup(new SectionSpanSizeLookup(sectionAdapter, 4));

        // The cast assumes the app bar's parent is a CoordinatorLayout; its behaviour is replaced
        // with FixAppBarLayoutBehavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBar.getLayoutParams();
        FixAppBarLayoutBehavior behavior = new FixAppBarLayoutBehavior();
        params.setBehavior(behavior);

        mRecyclerView.setFocusable(false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(sectionAdapter);

        mToolBarIv.setOnClickListener(this);
        mEmptyView.setRetryListener(this);
    }

    public MoviePagePresenter createPresenter() {
        return new MoviePagePresenter();
    }

    public int getTagId() {
        return tagId;
    }

    public void setStarRecentInfo(StarRecentInfo starRecentInfo) {
        // A null result is ignored and leaves the page unchanged. movie must be converted before
        // the header and sections are built, since both read it.
        if (starRecentInfo == null) {
            return;
        }
        this.starRecentInfo = starRecentInfo;
        movie = this.starRecentInfo.convertToMovie();
        bindMovieInfo();
        addFollowSection();
        addResourceSections();
    }

    private void bindMovieInfo() {
        // The same vertical image URL is loaded twice: once with cover options as the collapsing
        // toolbar's background, and once with poster options into the left image.
        Glide.with(this)
                .load(movie.getVerticalUrl())
                .apply(ImageOptions.getCoverOptions())
                .into(new SimpleTarget<Drawable>(){
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                        mCover.setBackground(resource);
                    }
                });

        Glide.with(this)
           .load(movie.getVerticalUrl())
           .apply(ImageOptions.getPosterOptions())
           .into(mLeftImage);

        mTitle.setText(movie.getName());
        mType.setText(movie.getType());
        mTime.setText(movie.getShowTime());
        // The director's name is inserted into the film_director format string.
        mDirector.setText(String.format(getResources().getString(R.string.film_director), movie.getDirector()));
    }

    private void addFollowSection(){
        FollowSection followSection = new FollowSection(this);
        followSection.setFollowable(movie);
        sectionAdapter.addSection("FollowSection", followSection);
    }

    private void addResourceSections() {
        ArrayList<StarResource> resources = starRecentInfo.getResources();
        StarResource resource;
        // getResources must not return null, or size() throws. Null entries are skipped. A section
        // is added, keyed by its resource id, only when the id maps to a section type and the
        // resource has items. The adapter is notified after each non-null entry, even one that
        // added nothing.
        for(int i = 0; i < resources.size(); i++){
            resource = resources.get(i);
            if (resource == null) { continue; }
            int resourceId = resource.getResourceId();
            ResourceSection resourceSection = createResourceSection(this, resourceId);
            if (resourceSection != null && resource.getResourceItemList() != null && !resource.getResourceItemList().isEmpty()) {
                resourceSection.setResource(resource);
                sectionAdapter.addSection(String.valueOf(resourceId), resourceSection);
            }
            sectionAdapter.notifyDataSetChanged();
        }
    }

    private ResourceSection createResourceSection(Activity activity, int resourceId) {
        ResourceSection section = null;
        // Ids 991 and 992 give a StarRoleSection that also receives the id, 896 gives a
        // MovieRecommendSection, 897 and 898 give a RecycleSection, and 993 gives a
        // FilmSummarySection. Any other id, say 500, returns null and that resource is skipped.
        switch (resourceId){
            case 991:
            case 992:
                section =  new StarRoleSection(activity, resourceId, getTagId());
                break;

            case 896:
                section =  new MovieRecommendSection(this);
                break;

            case 897:
            case 898:
                section =  new RecycleSection(activity, getTagId());
                break;

            case 993:
                // setStarRecentInfo has already set movie before any section is created, so the
                // summary receives the current movie.
                section = new FilmSummarySection(activity, getMovie());
                break;
        }

        return section;
    }

    public Movie getMovie() {
        return movie;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toolbar_iv:
                // 如果App没在运行则重新启动
                if (!App.hasMultipleActivities()) {
                    WeatherActivity.start(this);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all sections and notifying lets the list drop them when the activity goes away.
        if (sectionAdapter != null) {
            sectionAdapter.removeAllSections();
            sectionAdapter.notifyDataSetChanged();
        }
    }

    public void showLoading(boolean show) {
        if (show) {
            mLoadingView.show();
            mLoadingView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the header and the list in the layout while the
            // indicator shows.
            mAppBar.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            mLoadingView.hide();
            mLoadingView.setVisibility(View.GONE);
            mAppBar.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void showError() {
        // Hides the content and the indicator, and shows the retry view, whose listener is this
        // activity.
        mAppBar.setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.hide();
        mEmptyView.show();
    }

    @Override
    public void onRetry() {
        // Content is made visible again before reloading with the ids read in initData.
        mEmptyView.hide();
        mAppBar.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        ((MoviePagePresenter) getPresenter()).loadData();
    }

    /**
     * Puts the ids and the source under the extra keys that initData reads when no URI is present,
     * and adds FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_NEW_TASK.
     */
    public static void launch(Activity activity, int tagId, int categoryId, String from) {
        ActivityLauncher.newInstance()
            .from(activity)
            .putInt(TAG_ID_EXTRA, tagId)
            .putInt(CATEGORY_ID_EXTRA, categoryId)
            .putString(ACTION_FROM_EXTRA, from)
            .to(MoviePageActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .launch();
    }
}
