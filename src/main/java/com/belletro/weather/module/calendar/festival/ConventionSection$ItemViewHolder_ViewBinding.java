/*
 * Connects the row holder of the plain customs section to its layout: the constructor finds the
 * image view and the name, convention, desc and detail text views by id and stores them in the
 * holder, and unbind clears them.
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

public class ConventionSection$ItemViewHolder_ViewBinding implements Unbinder {
  private ConventionSection.ItemViewHolder target;

  @UiThread
  public ConventionSection$ItemViewHolder_ViewBinding(ConventionSection.ItemViewHolder target,
      View source) {
    this.target = target;

    // Lookups throw, naming the field, if an id is missing or its view has another type.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.convention = Utils.findRequiredViewAsType(source, R.id.convention, "field 'convention'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConventionSection.ItemViewHolder target = this.target;
    // A second unbind throws, because the first nulls target before clearing the five fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.convention = null;
    target.desc = null;
    target.detail = null;
  }
}
