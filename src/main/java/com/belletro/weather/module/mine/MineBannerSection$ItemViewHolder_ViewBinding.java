/*
 * Binds and clears the single image of the banner row in MineBannerSection. The field img is
 * filled from the view with id pic, and unbind nulls it, once.
 */
package com.belletro.weather.module.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class MineBannerSection$ItemViewHolder_ViewBinding implements Unbinder {
  private MineBannerSection.ItemViewHolder target;

  @UiThread
  public MineBannerSection$ItemViewHolder_ViewBinding(MineBannerSection.ItemViewHolder target,
      View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.pic, "field 'img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineBannerSection.ItemViewHolder target = this.target;
    // A repeated unbind throws because the target was already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
  }
}
