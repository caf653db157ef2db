/*
 * Connects the footer holder of the customs-calendar section to its layout: the constructor finds
 * the expand_tv TextView and stores it in footerTv, and unbind clears it.
 */
package com.belletro.weather.module.calendar.festival;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class ConventionCalendarSection$FooterViewHolder_ViewBinding implements Unbinder {
  private ConventionCalendarSection.FooterViewHolder target;

  @UiThread
  public ConventionCalendarSection$FooterViewHolder_ViewBinding(
      ConventionCalendarSection.FooterViewHolder target, View source) {
    this.target = target;

    // Throws, naming footerTv, if expand_tv is missing from the layout or is not a TextView.
    target.footerTv = Utils.findRequiredViewAsType(source, R.id.expand_tv, "field 'footerTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConventionCalendarSection.FooterViewHolder target = this.target;
    // Unbinding twice throws, since the first call nulls the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.footerTv = null;
  }
}
