/*
 * Connects a RemindTodoWeaActivity to its views. The constructor looks up the toolbar, the list,
 * the past-events row and the no-data text by id under the given root view and stores each one in
 * the matching activity field. Each lookup requires the view to exist with the stated type. unbind
 * nulls those four fields and forgets the activity, so a second unbind throws
 * IllegalStateException.
 */
package com.belletro.weather.module.remind.todo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class RemindTodoWeaActivity_ViewBinding implements Unbinder {
  private RemindTodoWeaActivity target;

  @UiThread
  public RemindTodoWeaActivity_ViewBinding(RemindTodoWeaActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.remind_todo_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.pastLayout = Utils.findRequiredViewAsType(source, R.id.remind_todo_past_layout, "field 'pastLayout'", RelativeLayout.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noDataView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemindTodoWeaActivity target = this.target;
    // Clearing target first makes unbind a one-time operation.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.pastLayout = null;
    target.noDataView = null;
  }
}
