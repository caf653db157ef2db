/*
 * Binds the history item holder's single flow layout field to its view in the item layout. unbind
 * nulls the field, and it may run only once per binding.
 */
package com.belletro.weather.module.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.widget.flowlayout.FlowLayout;
import com.belletro.weathercal.R;

public class HistorySection$ItemViewHolder_ViewBinding implements Unbinder {
  private HistorySection.ItemViewHolder target;

  @UiThread
  public HistorySection$ItemViewHolder_ViewBinding(HistorySection.ItemViewHolder target, View source) {
    this.target = target;

    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'mFlowLayout'", FlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistorySection.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind throw rather than silently repeat.
    this.target = null;

    target.mFlowLayout = null;
  }
}
