/*
 * Wires the four views of one voice-person row into an item holder and clears them again. The
 * constructor looks up each id under the row's root view and assigns it to the matching holder
 * field. unbind nulls those fields so the holder no longer references the views.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class VoicePeopleSection$ItemViewHolder_ViewBinding implements Unbinder {
  private VoicePeopleSection.ItemViewHolder target;

  @UiThread
  public VoicePeopleSection$ItemViewHolder_ViewBinding(VoicePeopleSection.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or the view has another type,
    // and the quoted field name goes into that error message.
    target.name = Utils.findRequiredViewAsType(source, R.id.people_item_name, "field 'name'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.people_item_img, "field 'icon'", CircleImageView.class);
    target.mask = Utils.findRequiredViewAsType(source, R.id.people_item_mask, "field 'mask'", CircleImageView.class);
    target.border = Utils.findRequiredViewAsType(source, R.id.people_item_border, "field 'border'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoicePeopleSection.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.icon = null;
    target.mask = null;
    target.border = null;
  }
}
