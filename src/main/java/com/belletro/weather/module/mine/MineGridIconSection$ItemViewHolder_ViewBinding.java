/*
 * Binds ItemViewHolder's title text and image views from a grid item view; either lookup throws if
 * its id is missing or the view has another type.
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

public class MineGridIconSection$ItemViewHolder_ViewBinding implements Unbinder {
  private MineGridIconSection.ItemViewHolder target;

  @UiThread
  public MineGridIconSection$ItemViewHolder_ViewBinding(MineGridIconSection.ItemViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.title, "field 'name'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineGridIconSection.ItemViewHolder target = this.target;
    // Unbind runs once: the target is nulled first, so a second call throws instead of clearing
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.img = null;
  }
}
