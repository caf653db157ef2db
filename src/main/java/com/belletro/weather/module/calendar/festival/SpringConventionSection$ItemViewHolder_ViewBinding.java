/*
 * Binds the four label views of one spring convention row by id, failing with the field name when
 * any is missing or is not a TextView. unbind nulls them, and calling it twice throws.
 */
package com.belletro.weather.module.calendar.festival;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class SpringConventionSection$ItemViewHolder_ViewBinding implements Unbinder {
  private SpringConventionSection.ItemViewHolder target;

  @UiThread
  public SpringConventionSection$ItemViewHolder_ViewBinding(SpringConventionSection.ItemViewHolder target,
      View source) {
    this.target = target;

    // The ids info1 to info4 map in order to the four conventions shown in the row.
    target.info1 = Utils.findRequiredViewAsType(source, R.id.info1, "field 'info1'", TextView.class);
    target.info2 = Utils.findRequiredViewAsType(source, R.id.info2, "field 'info2'", TextView.class);
    target.info3 = Utils.findRequiredViewAsType(source, R.id.info3, "field 'info3'", TextView.class);
    target.info4 = Utils.findRequiredViewAsType(source, R.id.info4, "field 'info4'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpringConventionSection.ItemViewHolder target = this.target;
    // Clearing the target first means a repeated unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info1 = null;
    target.info2 = null;
    target.info3 = null;
    target.info4 = null;
  }
}
