/*
 * Fills the title and more text views of HealthSection's header holder from its view, and nulls
 * both on unbind. Both lookups are required, so a missing id or a view that is not a TextView
 * fails at binding with the field name.
 */
package com.alvonix.calendar.module.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class HealthSection$HeadViewHolder_ViewBinding implements Unbinder {
  private HealthSection.HeadViewHolder target;

  @UiThread
  public HealthSection$HeadViewHolder_ViewBinding(HealthSection.HeadViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HealthSection.HeadViewHolder target = this.target;
    // A second unbind throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.more = null;
  }
}
