/*
 * Assigns a HeadViewHolder's header field from the TextView with id header inside the source view,
 * and clears that field again when unbind is called.
 */
package com.belletro.weather.module.remind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class BirthdayEventSection$HeadViewHolder_ViewBinding implements Unbinder {
  private BirthdayEventSection.HeadViewHolder target;

  @UiThread
  public BirthdayEventSection$HeadViewHolder_ViewBinding(BirthdayEventSection.HeadViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the view is missing or has another type, so the layout
    // must hold a TextView with this id.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BirthdayEventSection.HeadViewHolder target = this.target;
    // Only one unbind is allowed: the first call nulls target, and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
  }
}
