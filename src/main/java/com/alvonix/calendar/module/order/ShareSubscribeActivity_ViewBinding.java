/*
 * Finds the four views ShareSubscribeActivity marks with @BindView, assigns them to its fields and
 * clears them again on unbind. The one-argument constructor searches the activity window's decor
 * view, so the content view must already be set. findRequiredViewAsType fails when an id is
 * missing or the view has a different type.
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

public class ShareSubscribeActivity_ViewBinding implements Unbinder {
  private ShareSubscribeActivity target;

  @UiThread
  public ShareSubscribeActivity_ViewBinding(ShareSubscribeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareSubscribeActivity_ViewBinding(ShareSubscribeActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", AVLoadingIndicatorView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyView'", EmptyTestLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareSubscribeActivity target = this.target;
    // Unbinding twice throws, because the target reference is nulled on the first call and the
    // fields cannot be cleared again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mLoadingView = null;
    target.mEmptyView = null;
  }
}
