/*
 * Connects a VersionTipsActivity's mRecyclerView and mToolbar fields to the views with ids
 * recycler_view and toolbar, and fails at construction if either view is missing or of the wrong
 * type. unbind nulls both fields. Bind once, then call unbind at most once, because a second call
 * throws.
 */
package com.alvonix.calendar.module.guide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class VersionTipsActivity_ViewBinding implements Unbinder {
  private VersionTipsActivity target;

  @UiThread
  public VersionTipsActivity_ViewBinding(VersionTipsActivity target) {
    // With no root given, views are looked up under the window's decor view, so the activity's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VersionTipsActivity_ViewBinding(VersionTipsActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VersionTipsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mToolbar = null;
  }
}
