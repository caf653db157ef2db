/*
 * Binds the toolbar view of a BirthdayWeaActivity when constructed and clears that reference in
 * unbind. The lookup is a required one, so a layout without the toolbar id fails at bind time
 * instead of leaving a null field.
 */
package com.belletro.weather.module.remind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class BirthdayWeaActivity_ViewBinding implements Unbinder {
  private BirthdayWeaActivity target;

  @UiThread
  public BirthdayWeaActivity_ViewBinding(BirthdayWeaActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BirthdayWeaActivity target = this.target;
    // A second unbind call throws, because the first one nulls target before it clears the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
