/*
 * View binder that looks up the category screen's error layout, recycler view and loading spinner
 * in the inflated layout and writes them into the activity's bound fields, then clears them in
 * unbind. A missing view or a view of the wrong type makes the constructor throw.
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

public class CategoryStationeryActivity_ViewBinding implements Unbinder {
  private CategoryStationeryActivity target;

  @UiThread
  public CategoryStationeryActivity_ViewBinding(CategoryStationeryActivity target, View source) {
    this.target = target;

    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mErrorView'", EmptyTestLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.stationery_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryStationeryActivity target = this.target;
    // Calling unbind a second time throws, since the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mErrorView = null;
    target.mRecyclerView = null;
    target.mLoading = null;
  }
}
