/*
 * Assigns SettingWeaActivity's toolbar and setting-list fields from views found by id under the
 * given root view, and sets them back to null on unbind.
 */
package com.belletro.weather.module.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.widget.row.SettingView;
import com.belletro.weathercal.R;

public class SettingWeaActivity_ViewBinding implements Unbinder {
  private SettingWeaActivity target;

  @UiThread
  public SettingWeaActivity_ViewBinding(SettingWeaActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name goes into that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSettingList = Utils.findRequiredViewAsType(source, R.id.setting_list, "field 'mSettingList'", SettingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingWeaActivity target = this.target;
    // Calling unbind a second time throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSettingList = null;
  }
}
