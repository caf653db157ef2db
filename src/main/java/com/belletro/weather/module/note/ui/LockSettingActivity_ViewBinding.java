/*
 * Finds the setting_list SettingView in the activity's root view and stores it in mSettingView;
 * unbind clears the field and throws if called twice.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.widget.row.SettingView;
import com.belletro.weathercal.R;

public class LockSettingActivity_ViewBinding implements Unbinder {
  private LockSettingActivity target;

  @UiThread
  public LockSettingActivity_ViewBinding(LockSettingActivity target, View source) {
    this.target = target;

    target.mSettingView = Utils.findRequiredViewAsType(source, R.id.setting_list, "field 'mSettingView'", SettingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingView = null;
  }
}
