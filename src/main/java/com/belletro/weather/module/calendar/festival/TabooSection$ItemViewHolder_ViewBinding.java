/*
 * Binds the time and description views of a TabooSection row by id, failing with the field name
 * when either is missing. unbind nulls both, and a second unbind throws.
 */
package com.belletro.weather.module.calendar.festival;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class TabooSection$ItemViewHolder_ViewBinding implements Unbinder {
  private TabooSection.ItemViewHolder target;

  @UiThread
  public TabooSection$ItemViewHolder_ViewBinding(TabooSection.ItemViewHolder target, View source) {
    this.target = target;

    // The field named time is filled from the view with id taboo_time, which TabooSection fills
    // with the taboo's name.
    target.time = Utils.findRequiredViewAsType(source, R.id.taboo_time, "field 'time'", TextView.class);
    target.des = Utils.findRequiredViewAsType(source, R.id.taboo_des, "field 'des'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabooSection.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.des = null;
  }
}
