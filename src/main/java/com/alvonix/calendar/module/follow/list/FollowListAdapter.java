/*
 * Feeds a tab pager from a category map. Each page is built by AbstractFragment.newInstance with
 * category -1, which yields a FollowListFragment, and the page's Category is carried inside an
 * Intent extra. setCategories must run before the pager asks for pages.
 */
package com.alvonix.calendar.module.follow.list;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.alvonix.calendar.data.follow.Category;
import com.alvonix.calendar.module.follow.more.AbstractFragment;

public class FollowListAdapter extends FragmentPagerAdapter {

  /**
   * Read by position through valueAt, so page order follows the map's sorted key order and the
   * keys themselves are never used.
   */
  private SparseArray<Category> categories;

  public FollowListAdapter(FragmentManager fm) {
    super(fm);
  }

  public void setCategories(SparseArray<Category> categories) {
    this.categories = categories;
  }

  @Override
  public Fragment getItem(int position) {
    Intent intent = new Intent();
    intent.putExtra("category", categories.valueAt(position));

    return AbstractFragment.newInstance(-1, intent);
  }

  @Override
  public int getCount() {
    return categories == null ? 0 : categories.size();
  }

  @Nullable
  @Override
  public CharSequence getPageTitle(int position) {
    return categories == null ? "" : categories.valueAt(position).getCategoryName();
  }
}
