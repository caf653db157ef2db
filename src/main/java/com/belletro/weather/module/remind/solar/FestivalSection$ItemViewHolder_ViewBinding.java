/*
 * Connects the views of one festival row to the fields of FestivalSection.ItemViewHolder, and
 * later disconnects them. The constructor fills all six fields from the row view, and unbind
 * clears them; the binding holds the holder only between those two calls.
 */
package com.belletro.weather.module.remind.solar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class FestivalSection$ItemViewHolder_ViewBinding implements Unbinder {
  private FestivalSection.ItemViewHolder target;

  @UiThread
  public FestivalSection$ItemViewHolder_ViewBinding(FestivalSection.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup finds the view by id inside source and casts it to the given class. ButterKnife
    // throws if the id is missing, and its message uses the quoted field name.
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
    target.mWeek = Utils.findRequiredViewAsType(source, R.id.week, "field 'mWeek'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mAllDate = Utils.findRequiredViewAsType(source, R.id.all_date, "field 'mAllDate'", TextView.class);
    target.mDaysLeft = Utils.findRequiredViewAsType(source, R.id.days_left, "field 'mDaysLeft'", TextView.class);
    target.allItemView = Utils.findRequiredViewAsType(source, R.id.all_item_view, "field 'allItemView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FestivalSection.ItemViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind call fail here instead of writing to
    // a holder that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDate = null;
    target.mWeek = null;
    target.mTitle = null;
    target.mAllDate = null;
    target.mDaysLeft = null;
    target.allItemView = null;
  }
}
