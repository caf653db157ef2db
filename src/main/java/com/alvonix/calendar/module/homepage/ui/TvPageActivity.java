/*
 * Shows a TV series page in the same way as the star page: initData reads a tag id, a category id
 * and a source action from a link URI or from intent extras, asks the presenter to load, and logs
 * an exposure event. bindTvInfo converts the loaded info to a TV, fills the header with its images
 * and text, adds a follow section, and then adds one section per usable resource to a 4-span
 * sectioned RecyclerView. Some section types log their own exposure when created. An EventBus
 * subscription, held from initData to onDestroy, refreshes the episode section whenever an
 * EpisodeChangedEvent is posted.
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
import com.alvonix.calendar.data.follow.TV;
import com.alvonix.calendar.data.homepage.StarRecentInfo;
import com.alvonix.calendar.data.homepage.StarResource;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.WeatherActivity;
import com.belletro.weather.module.base.VActivity;
import com.alvonix.calendar.module.homepage.presenter.TvPagePresenter;
import com.alvonix.calendar.module.homepage.ui.view.RecycleSection;
import com.alvonix.calendar.module.homepage.ui.view.ResourceSection;
import com.alvonix.calendar.module.homepage.ui.view.StarRoleSection;
import com.alvonix.calendar.module.homepage.ui.view.tv.EpisodeChangedEvent;
import com.alvonix.calendar.module.homepage.ui.view.tv.EpisodeSection;
import com.alvonix.calendar.module.homepage.ui.view.tv.TVRecommendSection;
import com.alvonix.calendar.module.homepage.ui.view.tv.TvAlarmSection;
import com.alvonix.calendar.module.homepage.ui.view.tv.TvFollowSection;
import com.alvonix.calendar.module.homepage.ui.view.tv.TvSummarySection;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.alvonix.calendar.util.ImageOptions;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.alvonix.calendar.widget.FixAppBarLayoutBehavior;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.section.SectionSpanSizeLookup;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TvPageActivity extends VActivity<TvPagePresenter> implements View.OnClickListener, EmptyTestLayout.RetryListener {

    /**
     * Same keys and strings as StarPageActivity, so one link format serves both pages.
     */
    private static final String TAG_ID_KEY = "tagId";
    private static final String CATEGORY_ID_KEY = "category_id";
    public static final String EXTRA_ACTION_FROM = "extra_action_from";

    @BindView(R.id.app_bar)
    public AppBarLayout mAppBar;
    @BindView(R.id.toolbar_tv)
    public TextView mToolBarTv;
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.toolbar_iv)
    public ImageView mToolBarIv;
    @BindView(R.id.loading)
    public AVLoadingIndicatorView mLoadingView;
    @BindView(R.id.empty_layout)
    EmptyTestLayout mEmptyView;
    @BindView(R.id.toolbar_layout)
    public CollapsingToolbarLayout mCover;
    @BindView(R.id.left_image)
    public ImageView mLeftImage;
    @BindView(R.id.title)
    public TextView mTitle;
    @BindView(R.id.show_info)
    TextView mShowInfo;
    @BindView(R.id.type)
    public TextView mType;
    @BindView(R.id.station)
    TextView mStation;
    @BindView(R.id.director)
    public TextView mDirector;
    @BindView(R.id.show_time)
    TextView mShowTime;

    private final String TAG = getClass().getSimpleName();
    /**
     * Set by bindTvInfo before any section is built; TvAlarmSection receives it in its
     * constructor.
     */
    private TV tv;
    private StarRecentInfo tvRecentInfo;
    private SectionedRecyclerViewAdapter sectionAdapter;
    private int categoryId;
    private int tagId;
    private String fromAction;

    @Override
    public TvPagePresenter newPresenter() {
        return createPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_page_tv_layout;
    }

    @Override
    public void initData(Bundle bundle) {
        // Balanced by the unregister in onDestroy. Registering the same instance twice would
        // throw.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // getIntent is not null-checked here, unlike on the star page. A URI launch whose tagId or
        // category_id is missing or not numeric falls back to -1, as the extras do.
        Uri uri = intent.getData();
        if (uri != null) {
            tagId = StarPageActivity.parseIdOrDefault(uri.getQueryParameter(TAG_ID_KEY));
            categoryId = StarPageActivity.parseIdOrDefault(uri.getQueryParameter(CATEGORY_ID_KEY));
            fromAction = uri.getQueryParameter(EXTRA_ACTION_FROM);
        } else {
            tagId = intent.getIntExtra(TAG_ID_KEY, -1);
            categoryId = intent.getIntExtra(CATEGORY_ID_KEY, -1);
            fromAction = intent.getStringExtra(EXTRA_ACTION_FROM);
        }
        // The load is requested before the exposure event is sent. That event records fromAction
        // under "from", and fromAction may be null when neither source supplied it.
        getPresenter().loadTvPage();
        EventTracker.newEvent("TVExp", TrackEvent.Type.EXPOSE).addParam("from", fromAction).submit();
    }

    @Override
    public void bindUI(View view) {
        super.bindUI(view);
        // The cast assumes the app bar's parent is a CoordinatorLayout; otherwise it throws
        // ClassCastException.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBar.getLayoutParams();
        params.setBehavior(new FixAppBarLayoutBehavior());
        sectionAdapter = new SectionedRecyclerViewAdapter();
        // The span size lookup is given the same count of 4, so any change must be made in both
        // places.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setSpanSizeLookup(new SectionSpanSizeLookup(sectionAdapter, 4));
        mRecyclerView.setFocusable(false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(sectionAdapter);
        mToolBarIv.setOnClickListener(this);
        mEmptyView.setRetryListener(this);
    }

    public TvPagePresenter createPresenter() {
        return new TvPagePresenter();
    }

    public int getTagId() {
        return tagId;
    }

    /**
     * Null info is ignored. tv is assigned before the sections are built because createSection
     * passes it to TvAlarmSection, and the follow section is added before any resource section.
     */
    public void bindTvInfo(StarRecentInfo info) {
        if (info != null) {
            this.tvRecentInfo = info;
            tv = tvRecentInfo.convertToTv();
            bindTvViews();
            bindFollowSection();
            bindResourceSections();
        }
    }


    /**
     * The same vertical URL is loaded twice: once with background options into a target that sets
     * the collapsing toolbar's background, and once with icon options straight into mLeftImage.
     */
    private void bindTvViews() {
        // cover
        Glide.with(this)
                .load(tv.getVerticalUrl())
                .apply(ImageOptions.backgroundOptions())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                        mCover.setBackground(resource);
                    }
                });
        // left image
        Glide.with(this)
                .load(tv.getVerticalUrl())
                .apply(ImageOptions.iconOptions())
                .into(mLeftImage);
        mTitle.setText(tv.getName());
        mType.setText(tv.type);
        // Shows progress as onShow/totalEpisode; for example, 12 and 40 give "12/40".
        mShowInfo.setText(tv.onShow + "/" + tv.totalEpisode);
        // The station and director texts are resource patterns with the value substituted by
        // String.format.
        mStation.setText(String.format(getResources().getString(R.string.tv_station), tv.station));
        mDirector.setText(String.format(getResources().getString(R.string.film_director), tv.director));
        mShowTime.setText(tv.getShowtime());
    }

    /**
     * Keyed by the fixed string "FollowSection" rather than a resource id, so it cannot collide
     * with the numeric keys.
     */
    private void bindFollowSection() {
        TvFollowSection section = new TvFollowSection(this);
        section.setTv(tv);
        sectionAdapter.addSection("FollowSection", section);
    }

    private void bindResourceSections() {
        ArrayList<StarResource> resourceList = tvRecentInfo.getResources();
        int size = resourceList.size();
        for (int i = 0; i < size; i++) {
            StarResource resource = resourceList.get(i);
            if (resource != null) {
                int resourceId = resource.getResourceId();
                ResourceSection section = createSection(this, resourceId);
                if (section != null) {
                    // A section is added only for a known id whose resource has items. For
                    // example, 903 with three items adds an EpisodeSection under "903".
                    if (resource.getResourceItemList() != null && !resource.getResourceItemList().isEmpty()) {
                        section.setResource(resource);
                        sectionAdapter.addSection(String.valueOf(resourceId), section);
                    }
                }
                // The adapter is notified after every non-null resource, whether or not a section
                // was added.
                sectionAdapter.notifyDataSetChanged();
            }
        }
    }

    // Maps a resource id to its section; unknown ids give null
    private ResourceSection createSection(Activity activity, int type) {
        ResourceSection section;
        switch (type) {
            // The event fires when the section is created, which happens before the item-list
            // check in bindResourceSections. So a 905 or 904 resource with no items still logs its
            // exposure.
            case 905:
                EventTracker.newEvent("TVRcmdExp", TrackEvent.Type.EXPOSE).submit();
                section = new TVRecommendSection(activity);
                break;
            case 902:
                section = new TvSummarySection(activity);
                break;
            case 901:
                // Relies on tv already being set by bindTvInfo.
                section = new TvAlarmSection(activity, tv);
                break;
            case 904:
                EventTracker.newEvent("TVVideoExp", TrackEvent.Type.EXPOSE).submit();
                section = new RecycleSection(activity, getTagId());
                break;
            case 900:
                // 900 passes its own id along with the page's tag id.
                section = new StarRoleSection(activity, type, getTagId());
                break;
            case 903:
                section = new EpisodeSection(activity);
                break;
            default:
                section = null;
        }
        return section;
    }

    public TV getTv() {
        return tv;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_iv:
                // When App.hasMultipleActivities() is false, WeatherActivity is started first. In
                // either case this page finishes.
                if (!App.hasMultipleActivities())
                    WeatherActivity.start(this);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Sections are cleared after super.onDestroy, and only if bindUI created the adapter.
        if (sectionAdapter != null) {
            sectionAdapter.removeAllSections();
            sectionAdapter.notifyDataSetChanged();
        }
    }

    public void showLoading(boolean loading) {
        // The app bar and list become INVISIBLE while loading, so their space is kept. The loader
        // becomes GONE afterwards.
        if (loading) {
            mLoadingView.show();
            mLoadingView.setVisibility(View.VISIBLE);
            mAppBar.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            mLoadingView.hide();
            mLoadingView.setVisibility(View.GONE);
            mAppBar.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the loader and the content so that only the empty layout with its retry action
     * remains.
     */
    public void showEmpty() {
        mAppBar.setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.hide();
        mEmptyView.show();
    }

    @Override
    public void onRetry() {
        mEmptyView.hide();
        mAppBar.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        // Unlike the star page, a retry here always reloads, whatever categoryId holds.
        getPresenter().loadTvPage();
    }

    /**
     * Puts the ids as extras under the keys that initData reads when there is no URI, and launches
     * with CLEAR_TOP and NEW_TASK.
     */
    public static void start(Activity activity, int tagId, int categoryId, String actionFrom) {
        ActivityLauncher.create()
                .from(activity)
                .putInt(TAG_ID_KEY, tagId)
                .putInt(CATEGORY_ID_KEY, categoryId)
                .putString(EXTRA_ACTION_FROM, actionFrom)
                .to(TvPageActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .launch();
    }

    @Subscribe
    public void onEpisodeEventChanged(EpisodeChangedEvent incomingEvent) {
        // The section keyed "903" (the EpisodeSection key from createSection) is invalidated
        // before its item 0 is notified.
        sectionAdapter.invalidateSection(String.valueOf(903));
        sectionAdapter.notifyItemChangedInSection(String.valueOf(903), 0);
    }
}
