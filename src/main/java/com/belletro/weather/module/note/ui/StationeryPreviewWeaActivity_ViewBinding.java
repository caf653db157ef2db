/*
 * Binds StationeryPreviewWeaActivity's ViewPager field to the full_preview_viewpager view found in
 * the given root, and sets it back to null on unbind.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class StationeryPreviewWeaActivity_ViewBinding implements Unbinder {
  private StationeryPreviewWeaActivity target;

  @UiThread
  public StationeryPreviewWeaActivity_ViewBinding(StationeryPreviewWeaActivity target, View source) {
    this.target = target;

    // Fails at bind time if the view is absent or is not a ViewPager.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.full_preview_viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StationeryPreviewWeaActivity target = this.target;
    // The target is cleared on the first unbind, so a second call throws instead of nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}
