/*
 * Binds the tab strip and pager of SolarTermWeaActivity from its root view, and unbind releases
 * them. Both fields are filled in the constructor and nulled in unbind.
 */
package com.belletro.weather.module.remind.solar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.widget.slidetab.SlidingTabLayout;
import com.belletro.weathercal.R;

public class SolarTermWeaActivity_ViewBinding implements Unbinder {
  private SolarTermWeaActivity target;

  @UiThread
  public SolarTermWeaActivity_ViewBinding(SolarTermWeaActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from the layout, so activity_solar_term must contain
    // both views.
    target.mSlidingTab = Utils.findRequiredViewAsType(source, R.id.sliding_tab_layout, "field 'mSlidingTab'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SolarTermWeaActivity target = this.target;
    // Nulling target before the fields turns a repeated unbind into this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSlidingTab = null;
    target.mViewPager = null;
  }
}
