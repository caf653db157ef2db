/*
 * Shows a star's page. initData reads a tag id, a category id and a source action, either from a
 * link URI or from intent extras, then asks the presenter to load the page. Results come in
 * through the public showLoading, showEmpty and bindStarInfo methods. bindStarInfo fills the
 * header views from the converted Star and turns each usable resource into a section of a 12-span
 * sectioned RecyclerView, keyed by its resource id. An EventBus subscription is registered in
 * initData and dropped in onDestroy; while registered, it refreshes the album section whenever an
 * AlbumChangedEvent is posted.
 */
package com.alvonix.calendar.module.homepage.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.belletro.weather.App;
import com.alvonix.calendar.data.follow.Star;
import com.alvonix.calendar.data.follow.Followable;
import com.alvonix.calendar.data.homepage.StarRecentInfo;
import com.alvonix.calendar.data.homepage.StarResource;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.WeatherActivity;
import com.belletro.weather.module.base.VActivity;
import com.alvonix.calendar.module.follow.FollowButton;
import com.alvonix.calendar.module.homepage.presenter.StarPagePresenter;
import com.alvonix.calendar.module.homepage.ui.view.AlbumChangedEvent;
import com.alvonix.calendar.module.homepage.ui.view.AlbumSection;
import com.alvonix.calendar.module.homepage.ui.view.BlogSection;
import com.alvonix.calendar.module.homepage.ui.view.DynamicSection;
import com.alvonix.calendar.module.homepage.ui.view.RecentSection;
import com.alvonix.calendar.module.homepage.ui.view.RecommendStarSection;
import com.alvonix.calendar.module.homepage.ui.view.RecycleSection;
import com.alvonix.calendar.module.homepage.ui.view.ResourceSection;
import com.alvonix.calendar.module.homepage.ui.view.StarSummarySection;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.section.SectionSpanSizeLookup;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StarPageActivity extends VActivity<StarPagePresenter> implements View.OnClickListener, EmptyTestLayout.RetryListener {

    /**
     * These keys are written as extras by start and read back in initData from the extras or the
     * URI query. TvPageActivity uses the same three strings.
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
    ImageView mLeftImage;
    @BindView(R.id.title)
    TextView mName;
    @BindView(R.id.type)
    TextView mType;
    @BindView(R.id.time)
    TextView mBirthday;
    @BindView(R.id.follow_btn)
    FollowButton mFbtn;
    @BindView(R.id.birthday_icon)
    ImageView mBirthIcon;

    /**
     * Set by bindStarInfo and null until info arrives, so getStar returns null before then.
     */
    private Star star;
    private StarRecentInfo starRecentInfo;
    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Both ids stay 0 when getIntent returns null, because initData assigns them only inside its
     * null check.
     */
    private int categoryId;
    private int tagId;
    private String fromAction;

    @Override
    public StarPagePresenter newPresenter() {
        return createPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_page_layout;
    }

    @Override
    public void initData(Bundle bundle) {
        // Registration comes first so the album handler is live until onDestroy unregisters it.
        // EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            // A URI launch reads tagId and category_id query parameters; a missing or non-numeric
            // value falls back to -1, as does a missing extra in a plain intent.
            if (uri != null) {
                tagId = parseIdOrDefault(uri.getQueryParameter(TAG_ID_KEY));
                categoryId = parseIdOrDefault(uri.getQueryParameter(CATEGORY_ID_KEY));
                fromAction = uri.getQueryParameter(EXTRA_ACTION_FROM);
            } else {
                tagId = intent.getIntExtra(TAG_ID_KEY, -1);
                categoryId = intent.getIntExtra(CATEGORY_ID_KEY, -1);
                fromAction = intent.getStringExtra(EXTRA_ACTION_FROM);
            }
        }
        // The load is requested even when there was no intent, with both ids left at 0.
        getPresenter().loadStarPage();
    }

    @Override
    public void bindUI(View view) {
        super.bindUI(view);
        sectionAdapter = new SectionedRecyclerViewAdapter();
        // The span size lookup is given the same count of 12, so any change must be made in both
        // places.
        GridLayoutManager manager = new GridLayoutManager(this, 12);
        manager.setSpanSizeLookup(new SectionSpanSizeLookup(sectionAdapter, 12));
        mRecyclerView.setFocusable(false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(sectionAdapter);
        mToolBarIv.setOnClickListener(this);
        mEmptyView.setRetryListener(this);
    }

    public StarPagePresenter createPresenter() {
        return new StarPagePresenter();
    }

    public int getTagId() {
        return tagId;
    }

    /**
     * A link's id parameter, or -1 when it is missing or not a number. The film and series pages
     * read their links' ids through it too.
     */
    static int parseIdOrDefault(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Null info is ignored and the page keeps what it already shows. The header is bound before
     * the sections, and star is replaced from the new info on each call.
     */
    public void bindStarInfo(StarRecentInfo info) {
        if (info != null) {
            this.starRecentInfo = info;
            star = starRecentInfo.convertToStar();
            bindStarViews();
            bindResourceSections();
        }
    }


    private void bindStarViews() {
        // cover and avatar
        star.loadBackUrl(this, mCover);
        star.loadIcon(this, mLeftImage);
        mName.setText(star.getName());
        mType.setText(star.getRole());
        // A birthday of "0000-00-00" leaves the text view as the layout set it.
        if (!star.getBirthday().equals("0000-00-00"))
            mBirthday.setText(star.getBirthday());
        mBirthIcon.setVisibility(star.isTodayBirthday() ? View.VISIBLE : View.GONE);
        // The follow button gets the star's current status and the Star itself as its Followable.
        mFbtn.setState(star.getStatus());
        mFbtn.setFollowable(star);
    }

    private void bindResourceSections() {
        ArrayList<StarResource> resourceList = starRecentInfo.getResources();
        int size = resourceList.size();
        for (int i = 0; i < size; i++) {
            StarResource resource = resourceList.get(i);
            // Null entries are skipped. A section is added only when the id maps to a section and
            // the resource has at least one item. For example, id 997 with two items adds an
            // AlbumSection under the key "997", while 997 with an empty list adds nothing.
            if (resource != null) {
                int resourceId = resource.getResourceId();
                ResourceSection section = createSection(this, resourceId);
                if (section != null) {
                    if (resource.getResourceItemList() != null && !resource.getResourceItemList().isEmpty()) {
                        section.setResource(resource);
                        sectionAdapter.addSection(String.valueOf(resourceId), section);
                    }
                }
                // The adapter is notified after every non-null resource, including those that
                // added no section.
                sectionAdapter.notifyDataSetChanged();
            }
        }
    }


    // Maps a resource id to its section; unknown ids give null
    private ResourceSection createSection(Activity activity, int type) {
        ResourceSection section = null;
        switch (type) {
            // The id chosen here is also the key the section is stored under, and
            // onAlbumEventChanged relies on 997 being the album section's key.
            case 997:
                section = new AlbumSection(activity);
                break;
            case 999:
                section = new DynamicSection(activity);
                break;
            case 998:
                section = new BlogSection(activity);
                break;
            case 1000:
                section = new RecentSection(activity);
                break;
            case 990:
                section = new StarSummarySection(activity);
                break;
            case 995:
            // 995 and 996 share RecycleSection, and both are built with the page's tag id.
            case 996:
                section = new RecycleSection(activity, getTagId());
                break;
            case 994:
                // Only this section also receives the resource id it was made for.
                section = new RecommendStarSection(activity, type, getTagId());
                break;
            default:
        }
        return section;
    }

    public Star getStar() {
        return star;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_iv:
                // When App.hasMultipleActivities() is false, WeatherActivity is started first. In
                // either case this page then finishes.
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
        // Unregistering mirrors the registration in initData. Sections are cleared after
        // super.onDestroy, and only if bindUI created the adapter.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (sectionAdapter != null) {
            sectionAdapter.removeAllSections();
            sectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The app bar and list use INVISIBLE, so they keep their layout space while the loader shows.
     * The loader becomes GONE once loading ends.
     */
    public void showLoading(boolean loading) {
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
     * Hides the loader and the content together so that only the empty layout, with its retry
     * action, is visible.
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
        // Only a star category reloads. For any other categoryId, including -1 from a bad link or
        // 0 with no intent, the views are shown again but no new request is made.
        if (categoryId == Followable.CATEGORY_STAR) {
            getPresenter().loadStarPage();
        }
    }

    /**
     * Writes the ids as extras under the same keys that initData reads when there is no URI. The
     * CLEAR_TOP and NEW_TASK flags are combined on the launch intent.
     */
    public static void start(Activity activity, int tagId, int categoryId, String actionFrom) {
        ActivityLauncher.create()
                .from(activity)
                .putInt(TAG_ID_KEY, tagId)
                .putInt(CATEGORY_ID_KEY, categoryId)
                .putString(EXTRA_ACTION_FROM, actionFrom)
                .to(StarPageActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .launch();
    }

    @Subscribe
    public void onAlbumEventChanged(AlbumChangedEvent albumEvent) {
        // Item 0 of the section keyed "997" (the album key from createSection) is notified, and
        // then the whole section is refreshed.
        sectionAdapter.notifyItemChangedInSection(String.valueOf(997), 0);
        sectionAdapter.refreshSection(String.valueOf(997));
    }
}
