/*
 * Binds the three views WeaAlmanacActivity declares with @BindView to their ids in the inflated
 * layout and clears them again on unbind. Each lookup uses findRequiredViewAsType, which fails if
 * the id is missing or the view has another type.
 */
package com.belletro.weather.module.calendar.almanac;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weathercal.R;

public class WeaAlmanacActivity_ViewBinding implements Unbinder {
  private WeaAlmanacActivity target;

  @UiThread
  public WeaAlmanacActivity_ViewBinding(WeaAlmanacActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", AVLoadingIndicatorView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyView'", EmptyTestLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeaAlmanacActivity target = this.target;
    // A second unbind throws, because the first call clears the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views after unbind.
    target.mRecyclerView = null;
    target.mLoadingView = null;
    target.mEmptyView = null;
  }
}
