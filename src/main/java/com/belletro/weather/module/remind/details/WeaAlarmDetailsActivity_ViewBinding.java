/*
 * Connects WeaAlarmDetailsActivity's toolbar field to its layout view, and clears it again in
 * unbind.
 */
package com.belletro.weather.module.remind.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class WeaAlarmDetailsActivity_ViewBinding implements Unbinder {
  private WeaAlarmDetailsActivity target;

  @UiThread
  public WeaAlarmDetailsActivity_ViewBinding(WeaAlarmDetailsActivity target, View source) {
    this.target = target;

    // Fails with the quoted field name when the toolbar id is missing or is not a Toolbar.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeaAlarmDetailsActivity target = this.target;
    // Calling unbind a second time throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
