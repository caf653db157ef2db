/*
 * Binds the festival item's image, three text views and divider by id inside the source view, and
 * clears them on unbind. Typed fields are checked against their view classes, while the divider is
 * looked up as a plain View. Unbinding a second time throws.
 */
package com.belletro.weather.module.calendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class FestivalSection$ItemViewHolder_ViewBinding implements Unbinder {
  private FestivalSection.ItemViewHolder target;

  @UiThread
  public FestivalSection$ItemViewHolder_ViewBinding(FestivalSection.ItemViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    // The divider needs no cast, so only its presence is checked.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FestivalSection.ItemViewHolder target = this.target;
    // A null target means unbind already ran, so the repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.title = null;
    target.desc = null;
    target.divider = null;
  }
}
