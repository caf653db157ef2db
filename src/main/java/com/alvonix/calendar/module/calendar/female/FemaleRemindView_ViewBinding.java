/*
 * Binds twelve views of a FemaleRemindView from an already inflated view tree into its fields, and
 * clears them again on unbind. The constructor fills every field in one pass. unbind may run only
 * once per binding, and afterwards the target keeps no view references through these fields.
 */
package com.alvonix.calendar.module.calendar.female;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

/**
 * Holds only field bindings and no click listeners, so unbinding needs nothing beyond nulling the
 * fields.
 */
public class FemaleRemindView_ViewBinding implements Unbinder {
  private FemaleRemindView target;

  @UiThread
  public FemaleRemindView_ViewBinding(FemaleRemindView target, View source) {
    this.target = target;

    // Each lookup fails at bind time, naming the field in its message, if the id is missing from
    // source or the view has another type; a failure partway leaves the earlier fields already
    // set.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.remind_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.todayContainer = Utils.findRequiredViewAsType(source, R.id.remind_time_today_layout, "field 'todayContainer'", LinearLayout.class);
    target.tomorrowContainer = Utils.findRequiredViewAsType(source, R.id.remind_time_tomorrow_layout, "field 'tomorrowContainer'", LinearLayout.class);
    target.sevenDayContainer = Utils.findRequiredViewAsType(source, R.id.remind_time_seven_day_layout, "field 'sevenDayContainer'", LinearLayout.class);
    target.laterContainer = Utils.findRequiredViewAsType(source, R.id.remind_time_later_layout, "field 'laterContainer'", LinearLayout.class);
    target.timeLayout = Utils.findRequiredViewAsType(source, R.id.remind_time_layout, "field 'timeLayout'", LinearLayout.class);
    target.todayLineImg = Utils.findRequiredViewAsType(source, R.id.remind_time_today_line, "field 'todayLineImg'", ImageView.class);
    target.tomorrowLineImg = Utils.findRequiredViewAsType(source, R.id.remind_time_tomorrow_line, "field 'tomorrowLineImg'", ImageView.class);
    target.sevenDayLineImg = Utils.findRequiredViewAsType(source, R.id.remind_time_seven_day_line, "field 'sevenDayLineImg'", ImageView.class);
    target.laterLineImg = Utils.findRequiredViewAsType(source, R.id.remind_time_later_line, "field 'laterLineImg'", ImageView.class);
    target.timeEmptyLayout = Utils.findRequiredViewAsType(source, R.id.remind_time_empty_layout, "field 'timeEmptyLayout'", LinearLayout.class);
    target.allScrollView = Utils.findRequiredViewAsType(source, R.id.remind_scrollview, "field 'allScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FemaleRemindView target = this.target;
    // A second unbind throws instead of passing silently, because the first call already nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the FemaleRemindView no longer keeps the bound views reachable through these
    // fields.
    target.recyclerView = null;
    target.todayContainer = null;
    target.tomorrowContainer = null;
    target.sevenDayContainer = null;
    target.laterContainer = null;
    target.timeLayout = null;
    target.todayLineImg = null;
    target.tomorrowLineImg = null;
    target.sevenDayLineImg = null;
    target.laterLineImg = null;
    target.timeEmptyLayout = null;
    target.allScrollView = null;
  }
}
