/*
 * Binds the two views of PastEventListWeaActivity. The constructor finds the recycler and the no
 * data text by id and assigns them to the activity's fields, and unbind clears both. No click
 * listeners are set. The target field is nulled on unbind, so a second call throws.
 */
package com.belletro.weather.module.remind.past;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class PastEventListWeaActivity_ViewBinding implements Unbinder {
  private PastEventListWeaActivity target;

  @UiThread
  public PastEventListWeaActivity_ViewBinding(PastEventListWeaActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.remind_past_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noDataView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PastEventListWeaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.noDataView = null;
  }
}
