/*
 * Hosts three tabs in a ViewPager, each a SolarTermWeaFragment created for its position, with
 * titles shown by a SlidingTabLayout. bindUI styles the tab strip, attaches the pager adapter, and
 * then links the strip to the pager. The adapter's getCount and the cases of getPageTitle both
 * cover positions 0 to 2, so the count and the titles must change together.
 */
package com.belletro.weather.module.remind.solar;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.widget.slidetab.SlidingTabLayout;
import com.belletro.weathercal.R;

public class SolarTermWeaActivity extends ToolbarActivity {
    @BindView(R.id.sliding_tab_layout)
    SlidingTabLayout mSlidingTab;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    /**
     * Assigned in bindUI; it stays null until that method runs.
     */
    PagerAdapter mPagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_solar_term;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.festival_solar_term);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mSlidingTab.setSelectedIndicatorColors(getColor(R.color.calendar_primary));
        mSlidingTab.setCustomTabView(R.layout.item_pager_tab, R.id.tab_title);
        mPagerAdapter = new TabPagerAdapter(getFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // With only three pages, a limit of 3 keeps every fragment alive while the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(3);
        // The pager already has its adapter at this point, so the tab strip is linked to a pager
        // whose pages and titles exist.
        mSlidingTab.setViewPager(mViewPager);
    }

    @Override
    public Object createPresenter() {
        return null;
    }


    public static void start(Activity activity) {
        ActivityLauncher.create().from(activity).to(SolarTermWeaActivity.class).launch();
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Each position gets a new fragment instance for that index. FragmentPagerAdapter
            // calls this only when it has no fragment for the position yet.
            return SolarTermWeaFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of title cases below.
            return 3;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case 0:
                    title = SolarTermWeaActivity.this.getString(R.string.public_festival);
                    break;
                case 1:
                    title = SolarTermWeaActivity.this.getString(R.string.solar_term);
                    break;
                case 2:
                    title = SolarTermWeaActivity.this.getString(R.string.holiday);
                    break;
                default:
                    // Positions outside 0 to 2 get an empty title; with a count of 3 they are not
                    // requested.
                    title = "";
                    break;
            }
            return title;
        }
    }
}
