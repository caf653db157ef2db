/*
 * Binds the six text views of a holiday row to HolidaySection.ItemViewHolder and releases them
 * again. The constructor looks up every view from the row, and unbind sets each field back to
 * null; after that, the binding no longer refers to the holder.
 */
package com.belletro.weather.module.remind.solar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class HolidaySection$ItemViewHolder_ViewBinding implements Unbinder {
  private HolidaySection.ItemViewHolder target;

  @UiThread
  public HolidaySection$ItemViewHolder_ViewBinding(HolidaySection.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each view is required: a missing id makes the lookup throw. The quoted field name is used
    // only in that error message.
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
    target.mWeek = Utils.findRequiredViewAsType(source, R.id.week, "field 'mWeek'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mDuring = Utils.findRequiredViewAsType(source, R.id.during, "field 'mDuring'", TextView.class);
    target.mWorkDate = Utils.findRequiredViewAsType(source, R.id.work_date, "field 'mWorkDate'", TextView.class);
    target.mHolidayDate = Utils.findRequiredViewAsType(source, R.id.holiday_date, "field 'mHolidayDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HolidaySection.ItemViewHolder target = this.target;
    // target is nulled first, so calling unbind twice fails here rather than clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDate = null;
    target.mWeek = null;
    target.mTitle = null;
    target.mDuring = null;
    target.mWorkDate = null;
    target.mHolidayDate = null;
  }
}
