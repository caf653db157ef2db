/*
 * Connects the footer holder to its layout: the constructor finds the TextView with id expand_tv
 * under the root view and stores it in footerTv, and unbind drops it again.
 */
package com.belletro.weather.module.calendar.festival;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class AreaConventionSection$FooterViewHolder_ViewBinding implements Unbinder {
  private AreaConventionSection.FooterViewHolder target;

  @UiThread
  public AreaConventionSection$FooterViewHolder_ViewBinding(
      AreaConventionSection.FooterViewHolder target, View source) {
    this.target = target;

    target.footerTv = Utils.findRequiredViewAsType(source, R.id.expand_tv, "field 'footerTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AreaConventionSection.FooterViewHolder target = this.target;
    // A second unbind finds the target already nulled and throws, instead of clearing the field
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.footerTv = null;
  }
}
