/*
 * Connects the header holder of the customs-calendar section to its layout by finding the
 * head_title TextView and storing it in headTitle; unbind clears it.
 */
package com.belletro.weather.module.calendar.festival;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class ConventionCalendarSection$HeadViewHolder_ViewBinding implements Unbinder {
  private ConventionCalendarSection.HeadViewHolder target;

  @UiThread
  public ConventionCalendarSection$HeadViewHolder_ViewBinding(ConventionCalendarSection.HeadViewHolder target,
      View source) {
    this.target = target;

    target.headTitle = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'headTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConventionCalendarSection.HeadViewHolder target = this.target;
    // Guards against a second unbind: after the first, target is null and this throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headTitle = null;
  }
}
