/*
 * Supplies a pager with a fixed, caller-owned list of WeatherHomeFragment pages. The list is held
 * by reference, so changes to it show only after notifyDataSetChanged. Because every page reports
 * POSITION_NONE, each such call rebuilds all pages from the list.
 */
package com.belletro.weather.module.calendar.weather.widget;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.belletro.weather.module.calendar.weather.home.WeatherHomeFragment;

import java.util.List;

public class WeatherHomeFragmentAdapter extends FragmentStatePagerAdapter {
    private final FragmentManager fragmentManager;
    private final List<WeatherHomeFragment> fragments;

    public WeatherHomeFragmentAdapter(FragmentManager fm, List<WeatherHomeFragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Out-of-range positions give null rather than throwing.
        if (position < 0 || position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Skips the pending fragment transaction once the manager is destroyed, and logs anything
        // the commit throws instead of rethrowing it, so a pager torn down mid-update does not
        // crash.
        if (!fragmentManager.isDestroyed()) {
            try {
                super.finishUpdate(container);
            } catch (Throwable t) {
                Log.e("WeatherDetailAdapter", "WeatherDetailFragmentAdapter: finishUpdate: Throwable caught", t);
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are always recreated on notifyDataSetChanged()
        return POSITION_NONE;
    }
}
