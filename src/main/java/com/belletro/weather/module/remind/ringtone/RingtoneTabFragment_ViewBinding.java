/*
 * Butter Knife binding for RingtoneTabFragment: the constructor finds the recycler, the web view
 * container and the empty-state text in the given root view and assigns them to the fragment's
 * fields. unbind nulls those fields and drops the fragment reference so the views can be released.
 */
package com.belletro.weather.module.remind.ringtone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class RingtoneTabFragment_ViewBinding implements Unbinder {
  private RingtoneTabFragment target;

  @UiThread
  public RingtoneTabFragment_ViewBinding(RingtoneTabFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.remind_tab_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.webViewLayout = Utils.findRequiredViewAsType(source, R.id.web_view_container, "field 'webViewLayout'", LinearLayout.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.ring_no_data, "field 'noDataView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RingtoneTabFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.webViewLayout = null;
    target.noDataView = null;
  }
}
