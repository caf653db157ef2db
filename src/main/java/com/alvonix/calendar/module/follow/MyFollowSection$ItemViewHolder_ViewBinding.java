/*
 * Fills the nine view fields of a MyFollowSection.ItemViewHolder from the item layout passed as
 * source, and empties them again on unbind. The constructor must run once per holder before any
 * bind uses those fields, and unbind may be called only once.
 */
package com.alvonix.calendar.module.follow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class MyFollowSection$ItemViewHolder_ViewBinding implements Unbinder {
  private MyFollowSection.ItemViewHolder target;

  @UiThread
  public MyFollowSection$ItemViewHolder_ViewBinding(MyFollowSection.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field if the id is missing from source
    // or the view has another type, so a layout change shows up when the holder is created rather
    // than at bind time.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.performer = Utils.findRequiredViewAsType(source, R.id.performer, "field 'performer'", TextView.class);
    target.mark = Utils.findRequiredViewAsType(source, R.id.mark, "field 'mark'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.follow = Utils.findRequiredViewAsType(source, R.id.follow, "field 'follow'", FollowButton.class);
    target.ticket = Utils.findRequiredViewAsType(source, R.id.ticket, "field 'ticket'", TextView.class);
    target.mTimeTitle = Utils.findRequiredViewAsType(source, R.id.time_title, "field 'mTimeTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFollowSection.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the views.
    target.image = null;
    target.title = null;
    target.type = null;
    target.performer = null;
    target.mark = null;
    target.time = null;
    target.follow = null;
    target.ticket = null;
    target.mTimeTitle = null;
  }
}
