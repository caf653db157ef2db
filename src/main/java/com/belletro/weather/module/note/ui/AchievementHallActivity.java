/*
 * Screen that shows the user's note medals in a single-page ViewPager under a hidden sliding tab
 * strip. When bindUI runs it reads the launch intent, sends an exposure analytics event tagged
 * with the caller's "from" value, and remembers any requested tab. initData then builds the one
 * medal fragment, attaches the pager and tab layout, clamps the requested tab to the only page and
 * selects it. bindUI must run before initData, because initData reads the tab chosen there.
 */
package com.belletro.weather.module.note.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.note.data.MedalBean;
import com.belletro.weather.widget.slidetab.SlidingTabLayout;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

public class AchievementHallActivity extends ToolbarActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.medal_tab_layout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.medal_view_pager)
    ViewPager viewPager;
    /**
     * Created in initData; keeps the fragment and title lists that the pager reads from.
     */
    private MedalPagerAdapter pagerAdapter;
    /**
     * Page index requested through the "tab" extra; it defaults to 0 and is forced back to 0 in
     * initData.
     */
    private int selectedTab = 0;

    @Nullable
    @Override
    protected String getTitleText() {
        return getString(R.string.note_achievement_hall_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_medal_new_layout;
    }

    /**
     * Reads the launch extras before styling the toolbar and tab strip; initData depends on the
     * selectedTab value set here.
     */
    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        Intent data = getIntent();
        if (data != null) {
            String from = data.getStringExtra("from");
            // The exposure event is sent only when the caller passed a "from" value; a launch
            // without one records nothing.
            if (from != null) {
                AnalyticsTracker tracker = AnalyticsTracker.obtain("FindMedalExp", EventLabels.EventTypes.EXPOSE);
                tracker.addProp("from", from);
                // Only for this one origin is a MedalBean expected under "medal_info", and its
                // title is added as the "type" property when present.
                if ("勋章详情页".equals(from)) {
                    MedalBean bean = (MedalBean) data.getSerializableExtra("medal_info");
                    if (bean != null) {
                        tracker.addProp("type", bean.getTitle());
                    }
                }
                tracker.send();
            }

            // hasExtra is checked so a launch without "tab" keeps the default of 0 rather than
            // relying on getIntExtra's fallback.
            if (data.hasExtra("tab")) {
                selectedTab = data.getIntExtra("tab", 0);
            }
        }
        mToolBar.setTitleTextColor(Color.WHITE);
        mToolBar.setNavigationIcon(R.drawable.ic_medal_back);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        tabLayout.setSelectedIndicatorColors(getColor(R.color.white));
        // The tab layout builds each tab from this layout and writes the title into its tab_title
        // view.
        tabLayout.setCustomTabView(R.layout.item_medal_pager_tab, R.id.tab_title);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(NoteMedalWeaFragment.newInstance("NoteMedalFragment"));
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.note));
        // The two lists are paired by index: page i shows fragments[i] with titles[i].
        pagerAdapter = new MedalPagerAdapter(getFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps neighbouring pages alive once more pages exist; with one page it has
        // no effect.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
        // Only the first tab exists
        if (selectedTab > 0) {
            selectedTab = 0;
        }
        // With only one page the strip is hidden even though it has been bound to the pager.
        tabLayout.setVisibility(View.GONE);
        viewPager.setCurrentItem(selectedTab);


    }

    /**
     * The screen loads its content inside the fragment, so it has no presenter.
     */
    @Override
    public Object createPresenter() {
        return null;
    }

    /**
     * Serves the given fragments and titles by position; both lists must have the same length or
     * getPageTitle goes out of range.
     */
    private static class MedalPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;
        private List<String> titles;

        MedalPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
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

    /**
     * Passes only "from", so a screen launched here always opens on page 0.
     */
    public static void start(Activity act, String from) {
        ActivityLauncher.create().from(act).putExtra("from", from)
                .to(AchievementHallActivity.class).launch();
    }
}
