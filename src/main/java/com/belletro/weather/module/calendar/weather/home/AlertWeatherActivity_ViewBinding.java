/*
 * Butterknife binding for AlertWeatherActivity. The constructor finds the four alert views and the
 * return button in the source view and wires the button to back(); unbind releases them. Each of
 * those views must exist in the layout, and unbind may run only once.
 */
package com.belletro.weather.module.calendar.weather.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class AlertWeatherActivity_ViewBinding implements Unbinder {
  private AlertWeatherActivity target;

  private View returnView;

  @UiThread
  public AlertWeatherActivity_ViewBinding(final AlertWeatherActivity target, View source) {
    this.target = target;

    View view;
    target.alertIcon = Utils.findRequiredViewAsType(source, R.id.weather_alert_icon, "field 'alertIcon'", ImageView.class);
    target.alertTitle = Utils.findRequiredViewAsType(source, R.id.weather_alert_title, "field 'alertTitle'", TextView.class);
    target.alertTime = Utils.findRequiredViewAsType(source, R.id.weather_alert_time, "field 'alertTime'", TextView.class);
    target.alertDetail = Utils.findRequiredViewAsType(source, R.id.weather_alert_detail, "field 'alertDetail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.weather_alert_return_img, "method 'back'");
    returnView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not call back()
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertWeatherActivity target = this.target;
    // target also acts as the bound flag: a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alertIcon = null;
    target.alertTitle = null;
    target.alertTime = null;
    target.alertDetail = null;

    // Clearing the listener drops the anonymous listener's reference to the activity.
    returnView.setOnClickListener(null);
    returnView = null;
  }
}
