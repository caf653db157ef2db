/*
 * Connects a RemindWeaAdapter.ViewHolder to the four views of one remind grid item. The
 * constructor finds each view by id inside the item's root view and stores it in the holder.
 * unbind() later clears those fields and drops the held target.
 */
package com.belletro.weather.module.remind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class RemindWeaAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RemindWeaAdapter.ViewHolder target;

  @UiThread
  public RemindWeaAdapter$ViewHolder_ViewBinding(RemindWeaAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, so the item layout
    // must contain all four views.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.remind_tab_item_img, "field 'imageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.remind_tab_item_txt, "field 'textView'", TextView.class);
    target.itemView = Utils.findRequiredViewAsType(source, R.id.remind_tab_item_layout, "field 'itemView'", RelativeLayout.class);
    target.markView = Utils.findRequiredViewAsType(source, R.id.remind_tab_item_mark, "field 'markView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemindWeaAdapter.ViewHolder target = this.target;
    // A second unbind() call fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textView = null;
    target.itemView = null;
    target.markView = null;
  }
}
