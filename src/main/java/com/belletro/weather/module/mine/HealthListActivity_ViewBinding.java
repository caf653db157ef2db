/*
 * Finds the toolbar, list, loading indicator and empty view by id in the given root and stores
 * them in the activity's fields, then nulls all four on unbind. The activity's showLoading and
 * showError check mLoadingView for null, so they do nothing once unbind has run.
 */
package com.belletro.weather.module.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weathercal.R;

public class HealthListActivity_ViewBinding implements Unbinder {
  private HealthListActivity target;

  @UiThread
  public HealthListActivity_ViewBinding(HealthListActivity target, View source) {
    this.target = target;

    // Each lookup is required: a layout without a view of this id and type fails at bind time,
    // with the quoted field name in the message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", AVLoadingIndicatorView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyView'", EmptyTestLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HealthListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mLoadingView = null;
    target.mEmptyView = null;
  }
}
