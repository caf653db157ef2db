/*
 * Binds ConventionWeaActivity's six view fields by id through ButterKnife's
 * Utils.findRequiredViewAsType, which fails with the quoted field name when a view is missing or
 * has the wrong type. unbind clears the fields again.
 */
package com.belletro.weather.module.calendar.festival;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weathercal.R;

public class ConventionWeaActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared on unbind; a null value marks the binding as released.
   */
  private ConventionWeaActivity target;

  @UiThread
  public ConventionWeaActivity_ViewBinding(ConventionWeaActivity target, View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", NestedScrollView.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", RecyclerView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.convention_web, "field 'mWebView'", WebView.class);
    target.mExpandTv = Utils.findRequiredViewAsType(source, R.id.expand_tv, "field 'mExpandTv'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", AVLoadingIndicatorView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyView'", EmptyTestLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConventionWeaActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released along with the layout.
    target.mContainer = null;
    target.mRecycleView = null;
    target.mWebView = null;
    target.mExpandTv = null;
    target.mLoadingView = null;
    target.mEmptyView = null;
  }
}
