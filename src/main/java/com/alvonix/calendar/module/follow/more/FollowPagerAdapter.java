/*
 * Feeds a pager one fragment per category tab, titled with the tab's name and told its category
 * and tag.
 */
package com.alvonix.calendar.module.follow.more;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** One page per tab of a category: the category's list filtered by the tab's tag. */
public class FollowPagerAdapter extends FragmentPagerAdapter {
    private final List<CategoryTab> tabs = new ArrayList<>();

    public FollowPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<CategoryTab> data) {
        // Copies the list, so later changes to the caller's list do not reach the pager; null
        // leaves no tabs.
        tabs.clear();
        if (data != null) {
            tabs.addAll(data);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The tag travels as an int extra named tagId for the fragment to read.
        Intent intent = new Intent();
        intent.putExtra("tagId", tabs.get(position).getTagId());
        return AbstractFragment.newInstance(tabs.get(position).getCategoryId(), intent);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getName();
    }
}
