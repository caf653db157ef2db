/*
 * Binds the title, more and refresh views of a RecommendStarSection.HeaderViewHolder by id from
 * source, and unbind releases them. A second unbind throws because target is cleared first.
 */
package com.alvonix.calendar.module.follow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class RecommendStarSection$HeaderViewHolder_ViewBinding implements Unbinder {
  private RecommendStarSection.HeaderViewHolder target;

  @UiThread
  public RecommendStarSection$HeaderViewHolder_ViewBinding(
      RecommendStarSection.HeaderViewHolder target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mMore = Utils.findRequiredViewAsType(source, R.id.more, "field 'mMore'", TextView.class);
    // The refresh field is looked up under the id exchange_common rather than an id matching its
    // name, so the field, this lookup and the layout must change together.
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.exchange_common, "field 'mRefresh'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendStarSection.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mMore = null;
    target.mRefresh = null;
  }
}
