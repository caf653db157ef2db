/*
 * Connects the item holder to its row layout: the constructor finds the TextView with id area_tv
 * and stores it in desc, and unbind clears the holder reference before the field.
 */
package com.belletro.weather.module.calendar.festival;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class AreaConventionSection$ItemViewHolder_ViewBinding implements Unbinder {
  private AreaConventionSection.ItemViewHolder target;

  @UiThread
  public AreaConventionSection$ItemViewHolder_ViewBinding(AreaConventionSection.ItemViewHolder target,
      View source) {
    this.target = target;

    target.desc = Utils.findRequiredViewAsType(source, R.id.area_tv, "field 'desc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AreaConventionSection.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind hit the check above and throw.
    this.target = null;

    target.desc = null;
  }
}
