/*
 * Binds the eight view fields of a constellation card holder to views looked up by id inside a
 * source view, and clears them again on unbind. The constructor stores the holder and fills each
 * field through Utils.findRequiredViewAsType, which fails when an id is absent or has the wrong
 * view type. A binding can be unbound only once after construction.
 */
package com.belletro.weather.module.calendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class ConstellationSection$ItemViewHolder_ViewBinding implements Unbinder {
  private ConstellationSection.ItemViewHolder target;

  @UiThread
  public ConstellationSection$ItemViewHolder_ViewBinding(ConstellationSection.ItemViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.constellation = Utils.findRequiredViewAsType(source, R.id.constellation, "field 'constellation'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.fortune_rating_star, "field 'ratingBar'", RatingBar.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.lucky_number, "field 'number'", TextView.class);
    target.color = Utils.findRequiredViewAsType(source, R.id.lucky_color, "field 'color'", TextView.class);
    target.change = Utils.findRequiredViewAsType(source, R.id.change_constellation, "field 'change'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.markImg = Utils.findRequiredViewAsType(source, R.id.mark_img, "field 'markImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The holder is read into a local first so the field can be nulled before the view references
    // are cleared.
    ConstellationSection.ItemViewHolder target = this.target;
    // A second unbind finds the target already null and throws, so double unbinding is caught
    // rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.constellation = null;
    target.ratingBar = null;
    target.number = null;
    target.color = null;
    target.change = null;
    target.content = null;
    target.markImg = null;
  }
}
