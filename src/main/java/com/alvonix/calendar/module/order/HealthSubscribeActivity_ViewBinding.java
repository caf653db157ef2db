/*
 * Fills HealthSubscribeActivity's view fields from a view tree and empties them again through
 * ButterKnife's Unbinder. A constructor looks up each view under a root view, and unbind sets
 * every field back to null, so the activity must not use those fields after unbinding.
 */
package com.alvonix.calendar.module.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;

/**
 * Binds the four views of HealthSubscribeActivity. Each lookup throws when the id is missing or the
 * view has another type.
 */
public class HealthSubscribeActivity_ViewBinding implements Unbinder {
  private HealthSubscribeActivity target;

  @UiThread
  public HealthSubscribeActivity_ViewBinding(HealthSubscribeActivity target) {
    // With no root given, the lookups search the activity window's decor view, so the activity's
    // content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HealthSubscribeActivity_ViewBinding(HealthSubscribeActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", AVLoadingIndicatorView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyView'", EmptyTestLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HealthSubscribeActivity target = this.target;
    // A second unbind throws because target is already null; nulling it first also lets the
    // binding drop its hold on the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mLoadingView = null;
    target.mEmptyView = null;
  }
}
