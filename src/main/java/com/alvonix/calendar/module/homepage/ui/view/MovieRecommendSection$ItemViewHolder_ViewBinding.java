/*
 * Connects the nine views of a movie recommendation row to MovieRecommendSection.ItemViewHolder
 * and releases them on unbind. The constructor assigns each field from the row view in turn.
 * unbind clears the same nine fields after dropping its target, so fields must be added or removed
 * in both places together.
 */
package com.alvonix.calendar.module.homepage.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvonix.calendar.module.follow.FollowButton;

import com.belletro.weathercal.R;

public class MovieRecommendSection$ItemViewHolder_ViewBinding implements Unbinder {
  private MovieRecommendSection.ItemViewHolder target;

  @UiThread
  public MovieRecommendSection$ItemViewHolder_ViewBinding(
      MovieRecommendSection.ItemViewHolder target, View source) {
    this.target = target;

    // Every id must exist in the row layout.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // type, performer, mark and time are all looked up as TextView, and a layout using another
    // widget class for any of them makes construction throw.
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.performer = Utils.findRequiredViewAsType(source, R.id.performer, "field 'performer'", TextView.class);
    target.mark = Utils.findRequiredViewAsType(source, R.id.mark, "field 'mark'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    // follow is the one custom widget type here and is looked up as FollowButton.
    target.follow = Utils.findRequiredViewAsType(source, R.id.follow, "field 'follow'", FollowButton.class);
    target.ticket = Utils.findRequiredViewAsType(source, R.id.ticket, "field 'ticket'", TextView.class);
    // time_title is resolved like the others, and the section sets its visibility at bind time.
    target.mTimeTitle = Utils.findRequiredViewAsType(source, R.id.time_title, "field 'mTimeTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieRecommendSection.ItemViewHolder target = this.target;
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
