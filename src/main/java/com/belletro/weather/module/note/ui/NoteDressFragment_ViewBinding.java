/*
 * Assigns NoteDressFragment's tab layout and view pager from the given source view, throwing
 * IllegalStateException when either id is missing or of the wrong type. unbind clears the fragment
 * reference and both fields; a second call throws.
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

public class NoteDressFragment_ViewBinding implements Unbinder {
  private NoteDressFragment target;

  @UiThread
  public NoteDressFragment_ViewBinding(NoteDressFragment target, View source) {
    this.target = target;

    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.note_stationery_tab_layout, "field 'mTablayout'", TabLayout.class);
    target.mStationeryViewPager = Utils.findRequiredViewAsType(source, R.id.note_stationery_viewpager, "field 'mStationeryViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteDressFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any later unbind fail at the null check.
    this.target = null;

    target.mTablayout = null;
    target.mStationeryViewPager = null;
  }
}
