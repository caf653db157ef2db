/*
 * Connects the header holder to its layout: the constructor finds the TextView with id head_title
 * under the root view and stores it in headTitle, and unbind drops it again.
 */
package com.belletro.weather.module.calendar.festival;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class AreaConventionSection$HeadViewHolder_ViewBinding implements Unbinder {
  private AreaConventionSection.HeadViewHolder target;

  @UiThread
  public AreaConventionSection$HeadViewHolder_ViewBinding(AreaConventionSection.HeadViewHolder target,
      View source) {
    this.target = target;

    // Fails with an exception naming headTitle if the layout has no head_title view or that view
    // is not a TextView.
    target.headTitle = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'headTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AreaConventionSection.HeadViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headTitle = null;
  }
}
