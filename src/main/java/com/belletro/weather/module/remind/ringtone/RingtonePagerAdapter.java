/*
 * Feeds a ViewPager a fixed list of fragments, one page each, with tab titles from a parallel
 * list.
 */
package com.belletro.weather.module.remind.ringtone;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class RingtonePagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final List<String> titles;

    public RingtonePagerAdapter(FragmentManager fm,
                                List<Fragment> fragments,
                                List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title index wraps by the title count: with 5 fragments and 3 titles, position 4
        // shows titles[1].
        position = position % (titles.size());
        return titles.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only delegates; FragmentPagerAdapter detaches the fragment rather than removing it.
        super.destroyItem(container, position, object);
    }
}
