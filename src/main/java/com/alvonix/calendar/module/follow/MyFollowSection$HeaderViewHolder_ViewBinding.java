/*
 * Connects a MyFollowSection.HeaderViewHolder to its title and more views. The constructor looks
 * up both TextViews by id inside source and stores them on the holder, and unbind later clears
 * them.
 */
package com.alvonix.calendar.module.follow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class MyFollowSection$HeaderViewHolder_ViewBinding implements Unbinder {
  private MyFollowSection.HeaderViewHolder target;

  @UiThread
  public MyFollowSection$HeaderViewHolder_ViewBinding(MyFollowSection.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mMore = Utils.findRequiredViewAsType(source, R.id.more, "field 'mMore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFollowSection.HeaderViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mMore = null;
  }
}
