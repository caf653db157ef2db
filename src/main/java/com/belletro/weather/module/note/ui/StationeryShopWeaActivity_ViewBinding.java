/*
 * Binds StationeryShopWeaActivity's TabLayout and ViewPager fields to their views in the given
 * root, and clears both on unbind.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class StationeryShopWeaActivity_ViewBinding implements Unbinder {
  private StationeryShopWeaActivity target;

  @UiThread
  public StationeryShopWeaActivity_ViewBinding(StationeryShopWeaActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the view is absent or has another type.
    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.note_stationery_tab_layout, "field 'mTablayout'", TabLayout.class);
    // bindUI later uses both fields, so both must be bound before it runs.
    target.mStationeryViewPager = Utils.findRequiredViewAsType(source, R.id.note_stationery_viewpager, "field 'mStationeryViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StationeryShopWeaActivity target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTablayout = null;
    target.mStationeryViewPager = null;
  }
}
