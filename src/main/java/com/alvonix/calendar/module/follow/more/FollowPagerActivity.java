/*
 * Shows a tabbed pager of followed content, with the mode chosen by the category id in the
 * launching intent. With -1 it lists the user's followed categories through a FollowListAdapter
 * and loads them with loadFollowList. Any other id uses a FollowPagerAdapter and loads that
 * category with loadTabs. showTabs and showCategories pass the loaded data to the adapter, refresh
 * the pages and reattach the tab strip, while showLoading, showEmpty and onRetry drive the loading
 * and empty views. Analytics exposure events are reported only in followed-list mode.
 */
package com.alvonix.calendar.module.follow.more;

import android.app.Activity;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.alvonix.calendar.data.follow.Category;
import com.belletro.weather.module.base.VActivity;
import com.alvonix.calendar.module.follow.list.FollowListAdapter;
import com.belletro.weather.module.search.SearchWeaActivity;
import com.belletro.weather.router.ActivityLauncher;
import com.alvonix.calendar.widget.EmptyFollowLayout;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.slidetab.SlidingTabLayout;

import java.util.List;

public class FollowPagerActivity extends VActivity implements EmptyTestLayout.RetryListener {

    private static final String TAG = "FollowPagerActivity";

    public static final String TITLE = "title";
    /**
     * These key strings match the literals that FollowFragment and FilmInfoMoreFragment read, so
     * they must change together.
     */
    public static final String CATEGORY_ID_KEY = "category_id";
    public static final String TAG_ID_KEY = "tagId";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    @BindView(R.id.sliding_tab_layout)
    SlidingTabLayout mTabLayout;

    @BindView(R.id.empty_layout)
    EmptyTestLayout mEmptyView;

    @BindView(R.id.loading)
    public AVLoadingIndicatorView mLoadingView;


    @BindView(R.id.empty_follow_layout)
    EmptyFollowLayout mEmptyFollowLayout;

    private int categoryId;
    PageChangeListener pageListener;


    FragmentPagerAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_follow_pager;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        String title = getIntent().getStringExtra(TITLE);

        mToolbar.setTitle(title);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // categoryId is read here in bindUI, so bindUI must run before initData, onRetry and the
        // search menu, which all branch on it. A missing id gives 0, which means single-category
        // mode.
        categoryId = getIntent().getIntExtra(CATEGORY_ID_KEY, 0);

        // -1 opens the followed list instead of a single category
        if (categoryId == -1) {
            pagerAdapter = new FollowListAdapter(getFragmentManager());
            EventTracker.event("ConslstExp", TrackEvent.EventType.EXPOSE).report();
        } else {
            pagerAdapter = new FollowPagerAdapter(getFragmentManager());
        }

        mViewPager.setAdapter(pagerAdapter);
        // Keeping up to five pages alive on each side of the current one means nearby tab
        // fragments are not recreated while swiping.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setCurrentItem(0);

        mTabLayout.setCustomTabView(R.layout.item_pager_tab, R.id.tab_title);
        mTabLayout.setSelectedIndicatorColors(getColor(R.color.calendar_primary));

        pageListener = new PageChangeListener();
        mViewPager.addOnPageChangeListener(pageListener);
        mEmptyView.setRetryListener(this);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (categoryId == -1) {
            ((FollowPagerPresenter) getPresenter()).loadFollowList();
        } else {
            ((FollowPagerPresenter) getPresenter()).loadTabs(categoryId);
        }
    }

    @Override
    public Object newPresenter() {
        return createPresenter();
    }

    /**
     * newPresenter delegates here. initData and onRetry cast the presenter to
     * FollowPagerPresenter.
     */
    public FollowPagerPresenter createPresenter() {
        return new FollowPagerPresenter();
    }

    /**
     * Valid only in single-category mode, since in list mode the cast to FollowPagerAdapter throws
     * ClassCastException. The tab strip is attached after notifyDataSetChanged so it builds its
     * tabs from the new page titles.
     */
    public void showTabs(List<CategoryTab> tabs) {
        ((FollowPagerAdapter) pagerAdapter).setData(tabs);
        pagerAdapter.notifyDataSetChanged();
        mTabLayout.setViewPager(mViewPager);
    }

    /**
     * The list-mode counterpart of showTabs, whose cast requires a FollowListAdapter. emptyVisible
     * toggles the separate empty-follow layout, and the title of page 0 is reported as the first
     * tab exposure.
     */
    public void showCategories(SparseArray<Category> categories, boolean emptyVisible) {
        ((FollowListAdapter) pagerAdapter).setCategories(categories);
        pagerAdapter.notifyDataSetChanged();
        mTabLayout.setViewPager(mViewPager);
        mEmptyFollowLayout.setVisibility(emptyVisible ? View.VISIBLE : View.GONE);

        EventTracker.event("ConslstTabExp", TrackEvent.EventType.EXPOSE)
                .put("type", pagerAdapter.getPageTitle(0).toString())
                .report();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_search:
                // The search screen receives a source label that depends on the mode.
                SearchWeaActivity.start(this, categoryId == -1 ? "关注列表页" : "明星更多页");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Tab exposures are reported only in followed-list mode, with the selected page's
            // title as the type.
            if (categoryId == -1) {
                EventTracker.event("ConslstTabExp", TrackEvent.EventType.EXPOSE)
                        .put("type", pagerAdapter.getPageTitle(position).toString())
                        .report();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


    @Override
    protected void onDestroy() {
        // Detaches the listener registered in bindUI before the activity is torn down.
        mViewPager.removeOnPageChangeListener(pageListener);
        super.onDestroy();
    }

    public static void start(Activity context, int categoryId, String title) {
        ActivityLauncher.newIntent().from(context)
                .to(FollowPagerActivity.class)
                .putInt(CATEGORY_ID_KEY, categoryId)
                .putString(TITLE, title)
                .launch();
    }

    public static void startWithTag(Activity context, int categoryId, String title, int tagId) {
        ActivityLauncher.newIntent().from(context)
                .to(FollowPagerActivity.class)
                .putInt(CATEGORY_ID_KEY, categoryId)
                .putString(TITLE, title)
                .putInt(TAG_ID_KEY, tagId)
                .launch();
    }

    public void showLoading(boolean loading) {
        if (loading) {
            mLoadingView.show();
        } else {
            mLoadingView.hide();
        }
    }

    /**
     * Hides the spinner both through its visibility and through hide() before showing the retry
     * view, whose RetryListener is this activity.
     */
    public void showEmpty() {
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.hide();
        mEmptyView.show();
    }

    @Override
    public void onRetry() {
        // Hides the empty view, then repeats the same load that initData chose for this mode.
        mEmptyView.hide();
        if (categoryId == -1) {
            ((FollowPagerPresenter) getPresenter()).loadFollowList();
        } else {
            ((FollowPagerPresenter) getPresenter()).loadTabs(categoryId);
        }
    }
}
