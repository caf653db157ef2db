/*
 * Connects NotifySettingWeatherActivity's mSettingView field to the view with id setting_list and
 * clears it again on unbind. The one-argument constructor searches the activity's whole window. A
 * second unbind throws, because the target is cleared on the first.
 */
package com.belletro.weather.module.calendar.weather.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.widget.row.SettingView;
import com.belletro.weathercal.R;

/**
 * ButterKnife's binding of NotifySettingWeatherActivity (its @BindView field), which the tree
 * lacked: without it the settings list stays unbound.
 */
public class NotifySettingWeatherActivity_ViewBinding implements Unbinder {
  private NotifySettingWeatherActivity target;

  @UiThread
  public NotifySettingWeatherActivity_ViewBinding(NotifySettingWeatherActivity target) {
    // Searches from the decor view, so the activity's content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotifySettingWeatherActivity_ViewBinding(NotifySettingWeatherActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws when the id is missing or the view is not a
    // SettingView.
    target.mSettingView = Utils.findRequiredViewAsType(source, R.id.setting_list, "field 'mSettingView'", SettingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotifySettingWeatherActivity target = this.target;
    // The target is nulled after the first call, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingView = null;
  }
}
