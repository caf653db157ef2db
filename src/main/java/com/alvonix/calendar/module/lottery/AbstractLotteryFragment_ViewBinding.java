/*
 * Binds the recycler view, loading indicator and empty layout of a lottery fragment from the given
 * root into its fields, and clears those fields on unbind. Each lookup throws if the id is missing
 * or the view has another class.
 */
package com.alvonix.calendar.module.lottery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;

public class AbstractLotteryFragment_ViewBinding implements Unbinder {
  /**
   * Set until unbind; null marks the binding as already cleared.
   */
  private AbstractLotteryFragment target;

  @UiThread
  public AbstractLotteryFragment_ViewBinding(AbstractLotteryFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", AVLoadingIndicatorView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyView'", EmptyTestLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractLotteryFragment target = this.target;
    // A second unbind throws because the target reference was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLoadingView = null;
    target.mEmptyView = null;
  }
}
