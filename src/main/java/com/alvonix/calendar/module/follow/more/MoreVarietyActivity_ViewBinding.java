/*
 * Binds the three annotated views of MoreVarietyActivity by id and clears them again. Each lookup
 * is required and typed. unbind nulls the fields and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package com.alvonix.calendar.module.follow.more;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import com.belletro.weathercal.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;

public class MoreVarietyActivity_ViewBinding implements Unbinder {
  private MoreVarietyActivity target;

  @UiThread
  public MoreVarietyActivity_ViewBinding(MoreVarietyActivity target) {
    // Uses the activity window's decor view as the root of the search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreVarietyActivity_ViewBinding(MoreVarietyActivity target, View source) {
    this.target = target;

    // The container id matches the @BindView on the field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.container, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", AVLoadingIndicatorView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyView'", EmptyTestLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreVarietyActivity target = this.target;
    // Guards against a second unbind, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.mRecyclerView = null;
    target.mLoadingView = null;
    target.mEmptyView = null;
  }
}
