/*
 * Fills the footer row holder's schedule text view and share view from its item layout, and unbind
 * clears both. Every lookup is required, so a layout lacking either id fails at construction;
 * unbinding twice throws IllegalStateException.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class RankBottomSection$ItemViewHolder_ViewBinding implements Unbinder {
  private RankBottomSection.ItemViewHolder target;

  @UiThread
  public RankBottomSection$ItemViewHolder_ViewBinding(RankBottomSection.ItemViewHolder target,
      View source) {
    this.target = target;

    target.schedule = Utils.findRequiredViewAsType(source, R.id.rank_schedule, "field 'schedule'", TextView.class);
    // share is looked up as a plain View, with no type check.
    target.share = Utils.findRequiredView(source, R.id.share_rank, "field 'share'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RankBottomSection.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.schedule = null;
    target.share = null;
  }
}
