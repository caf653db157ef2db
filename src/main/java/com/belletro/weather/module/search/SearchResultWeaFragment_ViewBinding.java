/*
 * Binds the result fragment's recycler view and empty layout fields to their views by id in the
 * fragment layout. The constructor fills both fields from the inflated view, and unbind sets them
 * back to null, throwing if the bindings were already cleared. Any fragment code that reaches
 * these fields after unbind sees null.
 */
package com.belletro.weather.module.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weathercal.R;

public class SearchResultWeaFragment_ViewBinding implements Unbinder {
  private SearchResultWeaFragment target;

  @UiThread
  public SearchResultWeaFragment_ViewBinding(SearchResultWeaFragment target, View source) {
    this.target = target;

    // Both lookups are required, so a missing id or a wrong view type in the layout makes
    // ButterKnife throw at bind time.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyView'", EmptyTestLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultWeaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
