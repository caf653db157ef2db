/*
 * Wires a ContentViewHolder's name label, preview image and selected marker to views found in its
 * item layout, and clears them again on unbind. Unbind may run only once; a second call throws.
 */
package com.alvonix.calendar.module.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class PersonalModeSelectActivity$ContentViewHolder_ViewBinding implements Unbinder {
  private PersonalModeSelectActivity.ContentViewHolder target;

  @UiThread
  public PersonalModeSelectActivity$ContentViewHolder_ViewBinding(
      PersonalModeSelectActivity.ContentViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description if the id is missing or the
    // view has another type, so a layout change shows up when the row is bound.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.selected = Utils.findRequiredViewAsType(source, R.id.selected_icon, "field 'selected'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalModeSelectActivity.ContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.img = null;
    target.selected = null;
  }
}
