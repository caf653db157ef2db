/*
 * Connects MineToolsFragment's mRecyclerView to the view with id recycler_view when constructed,
 * and clears that field on unbind.
 */
package com.belletro.weather.module.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class MineToolsFragment_ViewBinding implements Unbinder {
  private MineToolsFragment target;

  @UiThread
  public MineToolsFragment_ViewBinding(MineToolsFragment target, View source) {
    this.target = target;

    // The view must exist in source with this id and type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineToolsFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
