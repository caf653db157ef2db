/*
 * Finds the toolbar view of a MineSettingWeaActivity, stores it in mToolbar and clears that field
 * on unbind; a second unbind throws IllegalStateException because target is already null.
 */
package com.belletro.weather.module.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class MineSettingWeaActivity_ViewBinding implements Unbinder {
  private MineSettingWeaActivity target;

  @UiThread
  public MineSettingWeaActivity_ViewBinding(MineSettingWeaActivity target, View source) {
    this.target = target;

    // Throws if source has no toolbar id or that view is not a Toolbar.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineSettingWeaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
