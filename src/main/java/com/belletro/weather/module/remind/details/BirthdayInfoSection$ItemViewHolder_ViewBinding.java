/*
 * Looks up the image, title, description and subtitle views of a BirthdayInfoSection row holder
 * and stores them in its fields. Each lookup is required and checked against the declared type, so
 * a layout lacking one of these ids fails when the holder is built. unbind nulls all four fields
 * once.
 */
package com.belletro.weather.module.remind.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class BirthdayInfoSection$ItemViewHolder_ViewBinding implements Unbinder {
  private BirthdayInfoSection.ItemViewHolder target;

  @UiThread
  public BirthdayInfoSection$ItemViewHolder_ViewBinding(BirthdayInfoSection.ItemViewHolder target,
      View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.des = Utils.findRequiredViewAsType(source, R.id.des, "field 'des'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.subTitle, "field 'subTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BirthdayInfoSection.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the field clears means any later unbind call throws at the check
    // above.
    this.target = null;

    target.img = null;
    target.title = null;
    target.des = null;
    target.subTitle = null;
  }
}
