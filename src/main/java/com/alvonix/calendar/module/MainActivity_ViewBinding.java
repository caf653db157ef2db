/*
 * Assigns the older home screen's bottom tabs, divider, container, tab indicator and pager to
 * MainActivity's fields, finding each by id under a root view, and nulls them again on unbind. The
 * one-argument constructor uses the window's decor view as that root, so it needs the content view
 * set first. An instance binds one activity and can be unbound once.
 */
package com.alvonix.calendar.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.widget.InsettableLayout;
import com.belletro.weather.widget.NoScrollViewPager;
import com.belletro.weather.widget.bottomtab.AlphaTabView;
import com.belletro.weather.widget.bottomtab.AlphaTabsIndicator;
import com.belletro.weathercal.R;

/**
 * Binds the older home screen's tabs, pager and container (as ButterKnife generates it).
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or its view has another
    // type, so the layout must keep all nine ids with these types.
    target.bottomTab1 = Utils.findRequiredViewAsType(source, R.id.main_alpha_tab_1, "field 'bottomTab1'", AlphaTabView.class);
    target.bottomTab2 = Utils.findRequiredViewAsType(source, R.id.main_alpha_tab_2, "field 'bottomTab2'", AlphaTabView.class);
    target.bottomTab3 = Utils.findRequiredViewAsType(source, R.id.main_alpha_tab_3, "field 'bottomTab3'", AlphaTabView.class);
    target.bottomTab4 = Utils.findRequiredViewAsType(source, R.id.main_alpha_tab_4, "field 'bottomTab4'", AlphaTabView.class);
    target.bottomTabGame = Utils.findRequiredViewAsType(source, R.id.main_alpha_tab_game, "field 'bottomTabGame'", AlphaTabView.class);
    // The divider is bound as a plain View, with no type check.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", InsettableLayout.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.alphaIndicator, "field 'mIndicator'", AlphaTabsIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.bottomTab1 = null;
    target.bottomTab2 = null;
    target.bottomTab3 = null;
    target.bottomTab4 = null;
    target.bottomTabGame = null;
    target.divider = null;
    target.mContainer = null;
    target.mIndicator = null;
    target.mViewPager = null;
  }
}
