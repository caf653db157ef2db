/*
 * Binds CompanyWeaActivity's add-account button and account list to its fields by view id, and
 * fails at construction if either view is absent or of the wrong type.
 */
package com.belletro.weather.module.rom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class CompanyWeaActivity_ViewBinding implements Unbinder {
  private CompanyWeaActivity target;

  @UiThread
  public CompanyWeaActivity_ViewBinding(CompanyWeaActivity target, View source) {
    this.target = target;

    target.addBtn = Utils.findRequiredViewAsType(source, R.id.add_account_btn, "field 'addBtn'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.company_recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanyWeaActivity target = this.target;
    // Bindings can be cleared only once; after that target is null and a further unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addBtn = null;
    target.recyclerView = null;
  }
}
