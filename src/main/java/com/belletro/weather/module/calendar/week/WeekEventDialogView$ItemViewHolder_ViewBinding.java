/*
 * Binds the container FrameLayout of a WeekEventDialogView.ItemViewHolder from its item view and
 * clears it again on unbind. A missing or mistyped view fails at bind time. A second unbind throws
 * because the target is dropped after the first.
 */
package com.belletro.weather.module.calendar.week;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import com.belletro.weathercal.R;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WeekEventDialogView$ItemViewHolder_ViewBinding implements Unbinder {
  private WeekEventDialogView.ItemViewHolder target;

  @UiThread
  public WeekEventDialogView$ItemViewHolder_ViewBinding(WeekEventDialogView.ItemViewHolder target,
      View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeekEventDialogView.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
