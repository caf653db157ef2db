/*
 * Binds the header title view of SpringConventionSection's header holder by id, failing with the
 * field name when it is missing. unbind nulls it, and a second unbind throws.
 */
package com.belletro.weather.module.calendar.festival;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class SpringConventionSection$HeadViewHolder_ViewBinding implements Unbinder {
  private SpringConventionSection.HeadViewHolder target;

  @UiThread
  public SpringConventionSection$HeadViewHolder_ViewBinding(SpringConventionSection.HeadViewHolder target,
      View source) {
    this.target = target;

    // The view must be a TextView with id head_title in the header layout passed to the holder.
    target.headTitle = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'headTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpringConventionSection.HeadViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headTitle = null;
  }
}
