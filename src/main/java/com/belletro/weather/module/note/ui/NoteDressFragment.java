/*
 * Stationery screen with three tabs (home, category, my), each page a NoteStationeryWeaFragment
 * given its tab title, the stationery from the host activity's intent and a preview flag. A
 * ViewPager backed by TabPagerAdapter holds the pages and the TabLayout mirrors it. Selecting a
 * tab sends an exposure analytics event for that tab. Back is offered only to the "my" page.
 */
package com.belletro.weather.module.note.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels.EventTypes;
import com.belletro.weather.module.base.BaseFragment2;
import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

public class NoteDressFragment extends BaseFragment2 implements TabLayout.OnTabSelectedListener,
    ViewPager.OnPageChangeListener {
  @BindView(R.id.note_stationery_viewpager)
  ViewPager mStationeryViewPager;
  @BindView(R.id.note_stationery_tab_layout)
  TabLayout mTablayout;
  /**
   * Read from the host intent's "stationery" extra; stays null when the intent is null and may be
   * null when the extra is absent.
   */
  private Stationery stationery;
  /**
   * False in every case here: it is set to false with an intent and keeps its default false
   * without one.
   */
  private boolean isPreview;
  private NoteStationeryWeaFragment homeFragment;
  private NoteStationeryWeaFragment categoryFragment;
  private NoteStationeryWeaFragment myFragment;

  public static NoteDressFragment newInstance() {
    return new NoteDressFragment();
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_stationery_layout;
  }

  @Override
  public void bindUI(View rootView) {
    super.bindUI(rootView);
    Intent intent = getActivity().getIntent();
    if (intent != null) {
      stationery = intent.getParcelableExtra("stationery");
      isPreview = false;
    }
    // Titles and fragments are added in the same order, so adapter index i pairs title i with page
    // i; both lists must stay the same length.
    List<String> titles = new ArrayList<>();
    titles.add(getString(R.string.note_stationery_tab_home));
    titles.add(getString(R.string.note_stationery_tab_category));
    titles.add(getString(R.string.note_stationery_tab_my));
    List<Fragment> fragments = new ArrayList<>();
    homeFragment = new NoteStationeryWeaFragment()
        .newInstance(getString(R.string.note_stationery_tab_home), stationery, isPreview);
    categoryFragment = new NoteStationeryWeaFragment()
        .newInstance(getString(R.string.note_stationery_tab_category), stationery, isPreview);
    myFragment = new NoteStationeryWeaFragment()
        .newInstance(getString(R.string.note_stationery_tab_my), stationery, isPreview);
    fragments.add(homeFragment);
    fragments.add(categoryFragment);
    fragments.add(myFragment);
    // The child fragment manager nests the pages inside this fragment.
    TabPagerAdapter tabPagerAdapter =
        new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
    mStationeryViewPager.setAdapter(tabPagerAdapter);
    mStationeryViewPager.addOnPageChangeListener(this);
    // With only three pages, a limit of 3 covers every neighbour, so no page is destroyed when
    // switching tabs.
    mStationeryViewPager.setOffscreenPageLimit(3);
    // Tabs are created from the adapter's page titles; the selection listener is added afterwards.
    mTablayout.setupWithViewPager(mStationeryViewPager);
    mTablayout.addOnTabSelectedListener(this);
  }

  @Override
  public void initData(Bundle savedInstanceState) {

  }

  @Override
  public Object createPresenter() {
    return null;
  }

  @Override
  public void onPageScrolled(int i, float v, int i1) {

  }

  @Override
  public void onPageSelected(int i) {

  }

  @Override
  public void onPageScrollStateChanged(int i) {

  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    // Positions 0, 1 and 2 send the home, category and my exposure events; any other position
    // sends nothing.
    switch (tab.getPosition()) {
      case 0: {
        AnalyticsTracker.obtain("NpLPSHomeExp", EventTypes.EXPOSE).send();
      }
      break;
      case 1: {
        AnalyticsTracker.obtain("NpLPSCategoryExp", EventTypes.EXPOSE).send();
      }
      break;
      case 2: {
        AnalyticsTracker.obtain("NpLPSMyExp", EventTypes.EXPOSE).send();
      }
      break;
      default:
        break;
    }
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {

  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {

  }

  @Override
  public boolean onBackPressed() {
    // Only the "my" page is given a chance to handle back. Back is reported as consumed only when
    // that page handles it.
    boolean consumed = false;
    if (myFragment != null) {
      // A null "my" page reports back as not consumed.
      consumed = myFragment.canGoBack();
    }
    return consumed;
  }


  /**
   * Serves the given lists as passed, so getItem returns the same fragment instances built in
   * bindUI.
   */
  private static class TabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private List<String> titles;

    TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
      super(fm);
      mFragments = fragments;
      this.titles = titles;
    }

    @Override
    public Fragment getItem(int i) {
      return mFragments.get(i);
    }

    @Override
    public int getCount() {
      return mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
      return titles.get(position);
    }
  }
}
