/*
 * View binder that finds the fragment's error layout, loading spinner and recycler view in the
 * inflated view and writes them into its bound fields, then nulls them in unbind. A missing id or
 * a view of the wrong type makes the constructor throw.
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

public class ComprehendFragment_ViewBinding implements Unbinder {
  private ComprehendFragment target;

  @UiThread
  public ComprehendFragment_ViewBinding(ComprehendFragment target, View source) {
    this.target = target;

    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mErrorView'", EmptyTestLayout.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", AVLoadingIndicatorView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.online_music, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComprehendFragment target = this.target;
    // A second unbind throws because the first has already cleared the target, and the views are
    // cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mErrorView = null;
    target.mLoading = null;
    target.mRecyclerView = null;
  }
}
