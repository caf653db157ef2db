/*
 * Assigns the header TextView of a BirthdayInfoSection header holder from its item view, throwing
 * if the id is absent. unbind releases it and may run only once.
 */
package com.belletro.weather.module.remind.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class BirthdayInfoSection$HeadViewHolder_ViewBinding implements Unbinder {
  private BirthdayInfoSection.HeadViewHolder target;

  @UiThread
  public BirthdayInfoSection$HeadViewHolder_ViewBinding(BirthdayInfoSection.HeadViewHolder target,
      View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BirthdayInfoSection.HeadViewHolder target = this.target;
    // Because target is nulled next, repeating unbind reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
  }
}
