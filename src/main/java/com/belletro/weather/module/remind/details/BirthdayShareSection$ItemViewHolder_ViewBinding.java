/*
 * Assigns the prompt TextView and the two share images of a BirthdayShareSection holder from its
 * item view, looking up ids weChat and weCircle into fields chat and circle. Every lookup is
 * required and typed. unbind nulls all three fields and throws if called again.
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

public class BirthdayShareSection$ItemViewHolder_ViewBinding implements Unbinder {
  private BirthdayShareSection.ItemViewHolder target;

  @UiThread
  public BirthdayShareSection$ItemViewHolder_ViewBinding(BirthdayShareSection.ItemViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.chat = Utils.findRequiredViewAsType(source, R.id.weChat, "field 'chat'", ImageView.class);
    target.circle = Utils.findRequiredViewAsType(source, R.id.weCircle, "field 'circle'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BirthdayShareSection.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeated unbind hits the throw above.
    this.target = null;

    target.title = null;
    target.chat = null;
    target.circle = null;
  }
}
