/*
 * Connects and releases the fragment's RecyclerView field for ButterKnife: the constructor finds
 * R.id.recycler_view in the given root view and assigns it, and unbind clears both that field and
 * the stored fragment.
 */
package com.belletro.weather.module.remind.solar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class SolarTermWeaFragment_ViewBinding implements Unbinder {
  private SolarTermWeaFragment fragment;

  @UiThread
  public SolarTermWeaFragment_ViewBinding(SolarTermWeaFragment fragment, View source) {
    this.fragment = fragment;

    // Throws if the view is missing or is not a RecyclerView.
    fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SolarTermWeaFragment fragment = this.fragment;
    // A second unbind call throws, because the first one nulls the stored fragment.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.mRecyclerView = null;
  }
}
