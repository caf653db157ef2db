/*
 * Activity that hosts the album tabs. start packs the category, title, tag id and tab list into
 * the Intent. bindUI reads them back, sets up the toolbar, attaches an AlbumMoreAdapter to the
 * ViewPager and calls showTabs, which selects the tab whose type matches the category. The
 * presenter and initData do nothing here.
 */
package com.alvonix.calendar.module.follow.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.alvonix.calendar.bean.RecommendTab;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.router.ActivityLauncher;
import com.alvonix.calendar.widget.EmptyFollowLayout;
import com.belletro.weather.widget.slidetab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class AlbumMorePagerActivity extends VActivity {

  private static final String TAG = "FollowPagerActivity";

  public static final String TITLE = "title";
  public static final String CATEGORY_ID = "category_id";
  public static final String TAB_LIST = "tab_list";
  public static final String TAG_ID = "tagId";

  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.mViewPager)
  ViewPager mViewPager;
  @BindView(R.id.sliding_tab_layout)
  SlidingTabLayout mTabLayout;
  @BindView(R.id.empty_follow_layout)
  EmptyFollowLayout mEmptyFollowLayout;

  FragmentPagerAdapter pagerAdapter;

  PageChangeListener pageChangeListener;
  private int category;
  private int tagId;
  private ArrayList<RecommendTab> mTabs;

  @Override
  public Object newPresenter() {
    return createPresenter();
  }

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
    Intent intent = getIntent();
    // If the extras are missing, category defaults to 0 and tag id to -1.
    category = intent.getIntExtra(CATEGORY_ID, 0);
    tagId = intent.getIntExtra(TAG_ID, -1);
    // showTabs walks this list to find the starting tab.
    mTabs = intent.getParcelableArrayListExtra(TAB_LIST);
    pagerAdapter = new AlbumMoreAdapter(getFragmentManager());
    mViewPager.setAdapter(pagerAdapter);
    // Up to four pages on each side of the current one are kept alive, so their fragments keep
    // their loaded items while the user swipes.
    mViewPager.setOffscreenPageLimit(4);
    mTabLayout.setCustomTabView(R.layout.item_pager_tab, R.id.tab_title);
    mTabLayout.setSelectedIndicatorColors(getColor(R.color.calendar_primary));
    pageChangeListener = new PageChangeListener();
    mViewPager.addOnPageChangeListener(pageChangeListener);

    showTabs(mTabs);

  }

  @Override
  public void initData(Bundle savedInstanceState) {
  }

  public BasePresenter createPresenter() {
    return null;
  }

  /**
   * All three callbacks are empty. The listener is registered in bindUI and removed in onDestroy.
   */
  private class PageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
  }

  /**
   * The cast works only because bindUI always creates an AlbumMoreAdapter. The adapter is notified
   * before setViewPager so the tab strip is built from the new count and titles.
   */
  public void showTabs(List<RecommendTab> tabCategories) {
    ((AlbumMoreAdapter) pagerAdapter).setTabs(tabCategories, tagId);
    pagerAdapter.notifyDataSetChanged();
    mTabLayout.setViewPager(mViewPager);
    // Each tab whose type equals category becomes current in turn and logs an exposure event with
    // its name. If several match, the last one stays selected; for example, tabs of types 1 and 2
    // with category 2 select index 1.
    for (int i = 0; i < mTabs.size(); i++) {
      if (mTabs.get(i).type == category) {
        mViewPager.setCurrentItem(i);
        EventTracker.newEvent("StarWorkMoreExp", TrackEvent.EventType.EXPOSE)
            .addParam("from", mTabs.get(i).name)
            .submit();
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The toolbar's up arrow closes this activity.
      case android.R.id.home:
        finish();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onDestroy() {
    mViewPager.removeOnPageChangeListener(pageChangeListener);
    super.onDestroy();
  }

  public static void start(Activity context, int category, String title, int tagId,
      ArrayList<RecommendTab> mTabs) {
    // These keys are the same constants bindUI reads back.
    ActivityLauncher.create().from(context)
        .target(AlbumMorePagerActivity.class)
        .putInt(CATEGORY_ID, category)
        .putString(TITLE, title)
        .putInt(TAG_ID, tagId)
        .putParcelableArrayList(TAB_LIST, mTabs)
        .launch();

  }

}
