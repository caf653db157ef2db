/*
 * Binds the follow row's mark label, follow button and book-ticket label onto
 * FollowSection.ItemViewHolder, and clears them again on unbind. unbind nulls the same three
 * fields the constructor sets, so a field added to one belongs in the other.
 */
package com.alvonix.calendar.module.homepage.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;
import com.alvonix.calendar.module.follow.FollowButton;

public class FollowSection$ItemViewHolder_ViewBinding implements Unbinder {
  private FollowSection.ItemViewHolder target;

  @UiThread
  public FollowSection$ItemViewHolder_ViewBinding(FollowSection.ItemViewHolder target,
      View source) {
    this.target = target;

    // Lookups throw when an id is missing from source or the view is not of the requested type.
    target.mark = Utils.findRequiredViewAsType(source, R.id.mark, "field 'mark'", TextView.class);
    target.followButton = Utils.findRequiredViewAsType(source, R.id.follow_btn, "field 'followButton'", FollowButton.class);
    target.bookButton = Utils.findRequiredViewAsType(source, R.id.book_ticket, "field 'bookButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowSection.ItemViewHolder target = this.target;
    // Because this.target is nulled before the fields, any later call ends in this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mark = null;
    target.followButton = null;
    target.bookButton = null;
  }
}
