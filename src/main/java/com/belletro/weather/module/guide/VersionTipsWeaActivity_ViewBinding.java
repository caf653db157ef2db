/*
 * Attaches the version screen's RecyclerView and Toolbar fields to the views with those ids in the
 * given root, and nulls them on unbind. bindUI uses both fields, so they must be bound before it
 * runs.
 */
package com.belletro.weather.module.guide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class VersionTipsWeaActivity_ViewBinding implements Unbinder {
  private VersionTipsWeaActivity target;

  @UiThread
  public VersionTipsWeaActivity_ViewBinding(VersionTipsWeaActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VersionTipsWeaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After the first unbind the target is null, so a second call throws.
    this.target = null;

    target.mRecyclerView = null;
    target.mToolbar = null;
  }
}
