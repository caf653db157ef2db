/*
 * Fills the five view fields of SubscribeItemSection.ItemViewHolder from a row's view and nulls
 * them on unbind. The only constructor takes an explicit source view, the row given to the holder,
 * rather than a window. The divider is looked up as a plain View, the others with a type check.
 */
package com.alvonix.calendar.module.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class SubscribeItemSection$ItemViewHolder_ViewBinding implements Unbinder {
  private SubscribeItemSection.ItemViewHolder target;

  @UiThread
  public SubscribeItemSection$ItemViewHolder_ViewBinding(SubscribeItemSection.ItemViewHolder target, View source) {
    this.target = target;

    target.pic = Utils.findRequiredViewAsType(source, R.id.pic, "field 'pic'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.subscribe = Utils.findRequiredViewAsType(source, R.id.subscribe_button, "field 'subscribe'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscribeItemSection.ItemViewHolder target = this.target;
    // Unbinding twice throws, because the target reference is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pic = null;
    target.title = null;
    target.content = null;
    target.subscribe = null;
    target.divider = null;
  }
}
