/*
 * Binds the three views of a medal row into its ItemViewHolder and releases them again. The
 * constructor finds each view by id in the row's root view and assigns it to the holder's fields,
 * checking the types of the image and text views; unbind nulls those fields and drops the held
 * holder.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class MedalSection$ItemViewHolder_ViewBinding implements Unbinder {
  private MedalSection.ItemViewHolder target;

  @UiThread
  public MedalSection$ItemViewHolder_ViewBinding(MedalSection.ItemViewHolder target, View source) {
    this.target = target;

    target.view = Utils.findRequiredView(source, R.id.item_root, "field 'view'");
    target.medalIv = Utils.findRequiredViewAsType(source, R.id.medal_img, "field 'medalIv'", ImageView.class);
    target.medalTitle = Utils.findRequiredViewAsType(source, R.id.medal_title, "field 'medalTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MedalSection.ItemViewHolder target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view = null;
    target.medalIv = null;
    target.medalTitle = null;
  }
}
