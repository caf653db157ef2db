/*
 * Binds NoteMedalRulesWeaActivity's toolbar and recycler view from the given root view, throwing
 * immediately if either ID is missing or has the wrong type. unbind clears both fields and throws
 * if called a second time.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class NoteMedalRulesWeaActivity_ViewBinding implements Unbinder {
  private NoteMedalRulesWeaActivity target;

  @UiThread
  public NoteMedalRulesWeaActivity_ViewBinding(NoteMedalRulesWeaActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteMedalRulesWeaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first marks the binding as spent before the activity's fields are cleared.
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
  }
}
