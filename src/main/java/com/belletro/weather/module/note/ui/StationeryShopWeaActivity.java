/*
 * Hosts the stationery shop as three tabs, home, category and "my". Each tab is a
 * NoteStationeryWeaFragment built with the tab title, the stationery from the launching intent and
 * true. bindUI creates the fragments and their titles in matching order and feeds them to
 * TabPagerAdapter. It then links the TabLayout to the ViewPager, so the tabs take their labels
 * from getPageTitle. Tab selection sends one exposure event per tab index. Back presses go to the
 * "my" fragment first, and the activity only closes when that fragment reports nothing to go back
 * to. start launches the activity with the chosen stationery as an extra and records the click.
 */
package com.belletro.weather.module.note.ui;

import android.app.Activity;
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
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

public class StationeryShopWeaActivity extends VActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    @BindView(R.id.note_stationery_tab_layout)
    TabLayout mTablayout;
    @BindView(R.id.note_stationery_viewpager)
    ViewPager mStationeryViewPager;
    private NoteStationeryWeaFragment homeFragment;
    private NoteStationeryWeaFragment categoryFragment;
    private NoteStationeryWeaFragment myFragment;
    /**
     * The stationery passed through start. It is null when the intent has no "stationery" extra.
     */
    private Stationery stationery;

    /**
     * Adds nothing to the base implementation.
     */
    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_stationery_layout;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        Intent intent = getIntent();
        if (intent != null) {
            stationery = intent.getParcelableExtra("stationery");
        }
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.note_stationery_tab_home));
        tabTitles.add(getString(R.string.note_stationery_tab_category));
        tabTitles.add(getString(R.string.note_stationery_tab_my));
        List<Fragment> fragments = new ArrayList<>();
        // All three fragments get the same stationery and flag and differ only in their title.
        homeFragment = new NoteStationeryWeaFragment().newInstance(getString(R.string.note_stationery_tab_home), stationery, true);
        categoryFragment = new NoteStationeryWeaFragment().newInstance(getString(R.string.note_stationery_tab_category), stationery, true);
        myFragment = new NoteStationeryWeaFragment().newInstance(getString(R.string.note_stationery_tab_my), stationery, true);
        fragments.add(homeFragment);
        fragments.add(categoryFragment);
        fragments.add(myFragment);
        // Fragments and titles share indexes, so title i labels fragment i.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getFragmentManager(), fragments, tabTitles);
        mStationeryViewPager.setAdapter(pagerAdapter);
        mStationeryViewPager.addOnPageChangeListener(this);
        // The limit of 3 is at least the number of other tabs, so every tab fragment stays
        // attached while switching.
        mStationeryViewPager.setOffscreenPageLimit(3);
        // Creates the tabs from the adapter's page titles. It must run after setAdapter.
        mTablayout.setupWithViewPager(mStationeryViewPager);
        mTablayout.addOnTabSelectedListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The title is set here rather than in bindUI.
        setTitle(R.string.note_stationery_shop);
    }

    @Override
    public Object createPresenter() {
        // This screen uses no presenter.
        return null;
    }

    /**
     * Opens the shop with the given stationery as the "stationery" extra, then sends the
     * shop-click event.
     */
    public static void start(Activity context, Stationery stationery) {
        ActivityLauncher.create()
                .from(context)
                .putParcelable("stationery", stationery)
                .target(StationeryShopWeaActivity.class)
                .launch();
        AnalyticsTracker.obtain("NpLetterPageStoreClk", EventLabels.EventTypes.CLICK)
                .send();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Indexes follow the fragment order from bindUI: 0 is home, 1 is category and 2 is "my".
        // Other indexes send nothing.
        switch (tab.getPosition()) {
            case 0:
                AnalyticsTracker.obtain("NpLPSHomeExp", EventLabels.EventTypes.EXPOSE)
                        .send();
                break;
            case 1:
                AnalyticsTracker.obtain("NpLPSCategoryExp", EventLabels.EventTypes.EXPOSE)
                        .send();
                break;
            case 2:
                AnalyticsTracker.obtain("NpLPSMyExp", EventLabels.EventTypes.EXPOSE)
                        .send();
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
    public void onBackPressed() {
        // canGoBack is called before super.onBackPressed, which runs only if it returns false.
        if (myFragment != null && myFragment.canGoBack())
            return;
        super.onBackPressed();
    }

    /**
     * Returns the fragments built up front instead of creating them on demand. getItem and
     * getPageTitle index two lists that must be the same length.
     */
    private static class TabPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragments;
        private List<String> titles;

        TabPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
            super(fragmentManager);
            mFragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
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
