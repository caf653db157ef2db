/*
 * Connects the fragment's three @BindView fields to views in its inflated layout and detaches them
 * again. The constructor looks each id up in source and fails if a view is missing or has the
 * wrong type; unbind nulls the fields and may run only once.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weathercal.R;

public class OnlineMusicWeaFragment_ViewBinding implements Unbinder {
  private OnlineMusicWeaFragment target;

  @UiThread
  public OnlineMusicWeaFragment_ViewBinding(OnlineMusicWeaFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.online_music, "field 'mRecyclerView'", RecyclerView.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mErrorView'", EmptyTestLayout.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnlineMusicWeaFragment target = this.target;
    // A second unbind throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mErrorView = null;
    target.mLoading = null;
  }
}
