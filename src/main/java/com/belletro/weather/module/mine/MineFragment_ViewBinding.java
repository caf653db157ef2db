/*
 * Binds MineFragment's setting list field and sends clicks on the channel view to showChannel
 * through a debouncing listener. Unbind clears the field and removes the listener. Both lookups
 * throw if their view is missing. Unbind may run once; a second call throws.
 */
package com.belletro.weather.module.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weather.widget.row.SettingView;
import com.belletro.weathercal.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View channelView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    target.mSettingView = Utils.findRequiredViewAsType(source, R.id.setting_list, "field 'mSettingView'", SettingView.class);
    view = Utils.findRequiredView(source, R.id.channel, "method 'showChannel'");
    // The view is kept so that unbind can remove its click listener, which holds the fragment.
    channelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showChannel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingView = null;

    channelView.setOnClickListener(null);
    channelView = null;
  }
}
