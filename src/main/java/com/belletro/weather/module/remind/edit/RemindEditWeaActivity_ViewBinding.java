/*
 * Binds the activity's toolbar field to the R.id.toolbar view in the constructor and clears that
 * field in unbind. A second unbind throws IllegalStateException, because the target reference is
 * dropped on the first call.
 */
package com.belletro.weather.module.remind.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class RemindEditWeaActivity_ViewBinding implements Unbinder {
  private RemindEditWeaActivity target;

  @UiThread
  public RemindEditWeaActivity_ViewBinding(RemindEditWeaActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemindEditWeaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
