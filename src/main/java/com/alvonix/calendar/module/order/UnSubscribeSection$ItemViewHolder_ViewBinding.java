/*
 * Binds the unsubscribe row holder's views from its row view and later clears them. The
 * constructor looks up each field by resource id through the required-view helpers, which fail on
 * a missing view or a view of the wrong type. unbind nulls every field and may run only once.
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

public class UnSubscribeSection$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets it to null, which is how a second unbind is detected and
   * rejected.
   */
  private UnSubscribeSection.ItemViewHolder target;

  @UiThread
  public UnSubscribeSection$ItemViewHolder_ViewBinding(UnSubscribeSection.ItemViewHolder target,
      View source) {
    this.target = target;

    target.pic = Utils.findRequiredViewAsType(source, R.id.pic, "field 'pic'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.subscribe = Utils.findRequiredViewAsType(source, R.id.subscribe_button, "field 'subscribe'", TextView.class);
    // The divider is bound as a plain View because only its visibility is changed.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UnSubscribeSection.ItemViewHolder target = this.target;
    // A repeated unbind throws instead of silently touching a released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pic = null;
    target.title = null;
    target.content = null;
    target.subscribe = null;
    target.divider = null;
  }
}
