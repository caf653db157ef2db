/*
 * View binder that looks up the medal screen's toolbar, tab layout and pager in the inflated
 * layout and writes them into the activity's bound fields, then clears them again in unbind. A
 * missing view or one of the wrong type makes the constructor throw.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.widget.slidetab.SlidingTabLayout;
import com.belletro.weathercal.R;

public class AchievementHallActivity_ViewBinding implements Unbinder {
  private AchievementHallActivity target;

  @UiThread
  public AchievementHallActivity_ViewBinding(AchievementHallActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.medal_tab_layout, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.medal_view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AchievementHallActivity target = this.target;
    // Unbinding twice throws, because the first call has already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a second call fails at the check
    // above.
    this.target = null;

    target.mToolBar = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
