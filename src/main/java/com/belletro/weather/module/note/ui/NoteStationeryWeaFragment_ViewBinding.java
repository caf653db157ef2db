/*
 * Stores the stationery fragment's error view, grid, spinner and manager empty view in its fields
 * from the inflated layout, and clears them in unbind. The fragment's load and result methods use
 * these four fields.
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

public class NoteStationeryWeaFragment_ViewBinding implements Unbinder {
  private NoteStationeryWeaFragment target;

  @UiThread
  public NoteStationeryWeaFragment_ViewBinding(NoteStationeryWeaFragment target, View source) {
    this.target = target;

    // Each required lookup needs its id in the fragment's layout. The quoted field name appears in
    // the error raised when the view is absent.
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mErrorView'", EmptyTestLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.stationery_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", AVLoadingIndicatorView.class);
    target.mManagerEmptyView = Utils.findRequiredView(source, R.id.manager_empty_view, "field 'mManagerEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteStationeryWeaFragment target = this.target;
    // Clearing the saved target first makes a second unbind call fail with IllegalStateException,
    // so each binding unbinds once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mErrorView = null;
    target.mRecyclerView = null;
    target.mLoading = null;
    target.mManagerEmptyView = null;
  }
}
