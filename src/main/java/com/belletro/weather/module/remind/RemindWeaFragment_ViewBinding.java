/*
 * Binds RemindWeaFragment's grid and container views by id. Taps on the search view reach
 * onMenuItemClick through a debouncing listener. unbind() releases both views and removes that
 * listener.
 */
package com.belletro.weather.module.remind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class RemindWeaFragment_ViewBinding implements Unbinder {
  private RemindWeaFragment target;

  private View viewSearch;

  @UiThread
  public RemindWeaFragment_ViewBinding(final RemindWeaFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the fragment layout lacks this id or holds a view of another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.remind_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.search, "method 'onMenuItemClick'");
    viewSearch = view;
    // The debouncing listener filters out repeated rapid taps, so a quick double tap opens search
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RemindWeaFragment target = this.target;
    // unbind() may run only once; a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mContainer = null;

    // The listener is removed so that the search view no longer calls into the released fragment.
    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}
