/*
 * Binds BrowserActivity's toolbar, container and empty view by id and wires the two share buttons
 * to shareWeChat and shareWeChatCircle; unbind reverses all of it. A missing view makes the
 * constructor throw, and unbind may succeed only once per binding.
 */
package com.belletro.weather.module.browser;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weathercal.R;

public class BrowserActivity_ViewBinding implements Unbinder {
  private BrowserActivity target;

  /**
   * Held only so unbind can remove their click listeners.
   */
  private View weixinButton;
  private View pengyouButton;

  @UiThread
  public BrowserActivity_ViewBinding(final BrowserActivity activity, View source) {
    target = activity;

    activity.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    activity.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", FrameLayout.class);
    activity.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyView'", EmptyTestLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.weixin, "method 'shareWeChat'");
    weixinButton = view;
    // Debounced, so rapid repeat taps trigger a single share call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.shareWeChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.pengyou, "method 'shareWeChatCircle'");
    pengyouButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.shareWeChatCircle();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BrowserActivity target = this.target;
    // Target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mContainer = null;
    target.mEmptyView = null;

    weixinButton.setOnClickListener(null);
    weixinButton = null;
    pengyouButton.setOnClickListener(null);
    pengyouButton = null;
  }
}
