/*
 * Pager adapter for album tabs. Each page is an AlbumFragment built from the tab's type and the
 * shared tag id, and each title is the tab's name. setTabs must be called before titles are
 * requested, because getPageTitle reads the list directly.
 */
package com.alvonix.calendar.module.follow.more;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentPagerAdapter;

import com.alvonix.calendar.bean.RecommendTab;

import java.util.List;

public class AlbumMoreAdapter extends FragmentPagerAdapter {

  private List<RecommendTab> mTabs;
  private int tagId;

  public AlbumMoreAdapter(FragmentManager fm) {
    super(fm);
  }

  public void setTabs(List<RecommendTab> tabs, int tagId) {
    mTabs = tabs;
    this.tagId = tagId;
  }

  @Override
  public Fragment getItem(int position) {
    return AlbumFragment.createAlbumFragment(mTabs.get(position).type, tagId);
  }

  @Override
  public int getCount() {
    return mTabs == null ? 0 : mTabs.size();
  }

  @Nullable
  @Override
  public CharSequence getPageTitle(int position) {
    return mTabs.get(position).name;
  }
}
