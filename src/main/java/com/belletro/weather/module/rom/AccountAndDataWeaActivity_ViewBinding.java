/*
 * Binds the company and sync rows of AccountAndDataWeaActivity to its fields by view id, and fails
 * at construction if either view is missing or is not a RelativeLayout.
 */
package com.belletro.weather.module.rom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class AccountAndDataWeaActivity_ViewBinding implements Unbinder {
  private AccountAndDataWeaActivity target;

  @UiThread
  public AccountAndDataWeaActivity_ViewBinding(AccountAndDataWeaActivity target, View source) {
    this.target = target;

    target.comLayout = Utils.findRequiredViewAsType(source, R.id.company_item, "field 'comLayout'", RelativeLayout.class);
    target.syncLayout = Utils.findRequiredViewAsType(source, R.id.sync_item, "field 'syncLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountAndDataWeaActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.comLayout = null;
    target.syncLayout = null;
  }
}
