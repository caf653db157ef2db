/*
 * Assigns the single ImageView of a BirthdayWishSection card holder from its item view, throwing
 * if the img id is missing. unbind nulls it and throws on a second call.
 */
package com.belletro.weather.module.remind.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class BirthdayWishSection$ItemViewHolder_ViewBinding implements Unbinder {
  private BirthdayWishSection.ItemViewHolder target;

  @UiThread
  public BirthdayWishSection$ItemViewHolder_ViewBinding(BirthdayWishSection.ItemViewHolder target,
      View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BirthdayWishSection.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here is what makes repeated unbind calls fail at the check.
    this.target = null;

    target.img = null;
  }
}
