/*
 * Binds the four required views of DailySurveyMineActivity's layout to its fields by resource id
 * and clears them again on unbind. A lookup fails with an error naming the field if a view is
 * missing or of another type, and there are no click handlers, so unbinding only nulls fields.
 */
package com.belletro.weather.module.daily;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weathercal.R;

public class DailySurveyMineActivity_ViewBinding implements Unbinder {
  private DailySurveyMineActivity target;

  @UiThread
  public DailySurveyMineActivity_ViewBinding(DailySurveyMineActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyTestLayout = Utils.findRequiredViewAsType(source, R.id.empty_test_layout, "field 'mEmptyTestLayout'", EmptyTestLayout.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBar'", AppBarLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailySurveyMineActivity target = this.target;
    // A second unbind throws, because the first sets target to null before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyTestLayout = null;
    target.mAppBar = null;
    target.mLoadingView = null;
  }
}
