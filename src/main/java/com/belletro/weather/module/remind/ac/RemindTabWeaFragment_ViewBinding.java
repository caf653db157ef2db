/*
 * Finds the recycler and no-data text view in a RemindTabWeaFragment's root view and assigns them
 * to its fields, failing at once if either id is missing. unbind nulls both fields so the fragment
 * stops holding views.
 */
package com.belletro.weather.module.remind.ac;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class RemindTabWeaFragment_ViewBinding implements Unbinder {
  private RemindTabWeaFragment target;

  @UiThread
  public RemindTabWeaFragment_ViewBinding(RemindTabWeaFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.remind_tab_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.ring_no_data, "field 'noDataView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemindTabWeaFragment target = this.target;
    // Clearing target right after this check makes a second unbind call throw rather than quietly
    // succeed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.noDataView = null;
  }
}
