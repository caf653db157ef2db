/*
 * Binds and clears the views of one health article row: a title, a picture and a divider. The
 * constructor looks them up in the row view, and unbind nulls them again, once.
 */
package com.belletro.weather.module.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class HealthSection$ItemViewHolder_ViewBinding implements Unbinder {
  private HealthSection.ItemViewHolder target;

  @UiThread
  public HealthSection$ItemViewHolder_ViewBinding(HealthSection.ItemViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The picture must be an ImageView, but the divider is looked up as a plain View because the
    // section only toggles its visibility.
    target.pic = Utils.findRequiredViewAsType(source, R.id.pic, "field 'pic'", ImageView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HealthSection.ItemViewHolder target = this.target;
    // Clearing this.target before the fields means a repeated unbind throws instead of touching a
    // holder that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.pic = null;
    target.divider = null;
  }
}
