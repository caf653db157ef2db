/*
 * Binds the birthday list screen. It assigns the toolbar and recycler view fields from the source
 * view and sends taps on the add view to onAddEvent through a DebouncingOnClickListener, which
 * ignores a click that comes too soon after another. unbind clears both fields and the click
 * listener, and it may run only once.
 */
package com.belletro.weather.module.remind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class BirthdayListWeaActivity_ViewBinding implements Unbinder {
  private BirthdayListWeaActivity target;

  /**
   * Kept so that unbind can remove the click listener it installed.
   */
  private View addView;

  @UiThread
  public BirthdayListWeaActivity_ViewBinding(final BirthdayListWeaActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.remind_schedule_recycler, "field 'mRecyclerView'", RecyclerView.class);
    // The description names the method, so a missing add view is reported as needed by onAddEvent.
    View view = Utils.findRequiredView(source, R.id.add, "method 'onAddEvent'");
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddEvent();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BirthdayListWeaActivity target = this.target;
    // After the first unbind, target is null, so a repeated call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;

    // Removing the listener drops its hold on the activity, which it reaches through the final
    // target parameter.
    addView.setOnClickListener(null);
    addView = null;
  }
}
