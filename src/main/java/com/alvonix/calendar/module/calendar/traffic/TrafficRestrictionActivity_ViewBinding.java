/*
 * Fills TrafficRestrictionActivity's view fields from a view tree by id. It also gives the city,
 * alarm-time and number rows debounced click listeners that call the activity's handlers. The
 * three clickable views are kept so unbind can remove their listeners. unbind clears every field
 * and listener, and it may run only once.
 */
package com.alvonix.calendar.module.calendar.traffic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weather.widget.LeSwitch;
import com.belletro.weathercal.R;

/**
 * Binds TrafficRestrictionActivity's fields and click handlers (as ButterKnife generates it).
 */
public class TrafficRestrictionActivity_ViewBinding implements Unbinder {
  private TrafficRestrictionActivity target;

  private View cityView;

  private View alarmView;

  private View numberView;

  @UiThread
  public TrafficRestrictionActivity_ViewBinding(TrafficRestrictionActivity target) {
    // Looks the ids up in the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrafficRestrictionActivity_ViewBinding(final TrafficRestrictionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view has
    // another type. The text names the field for that message.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", GridView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.traffic_city, "field 'mTrafficCity' and method 'onSelectCity'");
    // Checks that the view found just before is an EventItemView before storing it, because the
    // same view also receives the click listener.
    target.mTrafficCity = Utils.castView(view, R.id.traffic_city, "field 'mTrafficCity'", EventItemView.class);
    cityView = view;
    // The debouncing listener drops further clicks until it re-enables itself on the main thread,
    // so a quick double tap calls onSelectCity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectCity();
      }
    });
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.row_item_switch, "field 'mSwitch'", LeSwitch.class);
    view = Utils.findRequiredView(source, R.id.restriction_alarm_time, "field 'mTrafficAlarm' and method 'onTimeClick'");
    target.mTrafficAlarm = Utils.castView(view, R.id.restriction_alarm_time, "field 'mTrafficAlarm'", EventItemView.class);
    alarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.traffic_number, "field 'mTrafficNumber' and method 'onNumberSelected'");
    target.mTrafficNumber = Utils.castView(view, R.id.traffic_number, "field 'mTrafficNumber'", EventItemView.class);
    numberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberSelected();
      }
    });
    target.mDateTips = Utils.findRequiredViewAsType(source, R.id.date_tips, "field 'mDateTips'", TextView.class);
    target.mRestrictionText = Utils.findRequiredViewAsType(source, R.id.restriction_text, "field 'mRestrictionText'", TextView.class);
    target.mNum1 = Utils.findRequiredViewAsType(source, R.id.num1, "field 'mNum1'", TextView.class);
    target.mNum2 = Utils.findRequiredViewAsType(source, R.id.num2, "field 'mNum2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrafficRestrictionActivity target = this.target;
    // A second unbind fails here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mToolbar = null;
    target.mTrafficCity = null;
    target.mSwitch = null;
    target.mTrafficAlarm = null;
    target.mTrafficNumber = null;
    target.mDateTips = null;
    target.mRestrictionText = null;
    target.mNum1 = null;
    target.mNum2 = null;

    // Removing the listeners stops these views from keeping the activity reachable through the
    // listeners' captured target.
    cityView.setOnClickListener(null);
    cityView = null;
    alarmView.setOnClickListener(null);
    alarmView = null;
    numberView.setOnClickListener(null);
    numberView = null;
  }
}
