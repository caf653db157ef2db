/*
 * Butter Knife binding for AlbumMorePagerActivity. The one-argument constructor uses the window's
 * decor view as the root. The two-argument constructor finds the toolbar, pager, tab strip and
 * empty layout by id and assigns them, failing on a missing or wrongly typed view. unbind sets the
 * four fields back to null.
 */
package com.alvonix.calendar.module.follow.more;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;
import com.alvonix.calendar.widget.EmptyFollowLayout;
import com.belletro.weather.widget.slidetab.SlidingTabLayout;

public class AlbumMorePagerActivity_ViewBinding implements Unbinder {
  private AlbumMorePagerActivity target;

  @UiThread
  public AlbumMorePagerActivity_ViewBinding(AlbumMorePagerActivity target) {
    // The decor view contains the whole window, so any id in the activity's content layout can be
    // found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlbumMorePagerActivity_ViewBinding(AlbumMorePagerActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mEmptyFollowLayout = Utils.findRequiredViewAsType(source, R.id.empty_follow_layout, "field 'mEmptyFollowLayout'", EmptyFollowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumMorePagerActivity target = this.target;
    // target is cleared on the first unbind, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mEmptyFollowLayout = null;
  }
}
