/*
 * Binds and clears the two text views of the health section's header holder. The constructor fills
 * title and more from the inflated header view, and unbind empties them again, once.
 */
package com.belletro.weather.module.mine;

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
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.more = null;
  }
}
