/*
 * Connects the row holder of the customs-calendar section to its layout: the constructor finds the
 * image view and four text views by id and stores them in the holder's fields, and unbind clears
 * the target and then each of those fields.
 */
package com.belletro.weather.module.calendar.festival;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class ConventionCalendarSection$ItemViewHolder_ViewBinding implements Unbinder {
  private ConventionCalendarSection.ItemViewHolder target;

  @UiThread
  public ConventionCalendarSection$ItemViewHolder_ViewBinding(ConventionCalendarSection.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if its id is missing from the row layout or the view
    // has another type; ids here must match the holder's @BindView ids.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.convention = Utils.findRequiredViewAsType(source, R.id.convention, "field 'convention'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConventionCalendarSection.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.convention = null;
    target.desc = null;
    target.detail = null;
  }
}
