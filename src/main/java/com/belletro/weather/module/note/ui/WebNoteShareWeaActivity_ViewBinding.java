/*
 * Binds the share screen's WebView and empty-state view into the activity, and wires its two share
 * buttons to shareWeChat and shareWeChatCircle. The button views are kept so unbind can remove
 * their click listeners. unbind also nulls the activity's view fields and works only once,
 * throwing on a second call.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weathercal.R;

public class WebNoteShareWeaActivity_ViewBinding implements Unbinder {
  private WebNoteShareWeaActivity target;

  /**
   * Held only so unbind can detach this button's listener.
   */
  private View shareWeChatButton;

  private View shareWeChatCircleButton;

  @UiThread
  public WebNoteShareWeaActivity_ViewBinding(final WebNoteShareWeaActivity target, View source) {
    this.target = target;

    // Throws if a required id is missing or has another type, naming the field in the message.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyView'", EmptyTestLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.weixin, "method 'shareWeChat'");
    shareWeChatButton = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not start two shares.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareWeChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.pengyou, "method 'shareWeChatCircle'");
    shareWeChatCircleButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareWeChatCircle();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebNoteShareWeaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mEmptyView = null;

    shareWeChatButton.setOnClickListener(null);
    shareWeChatButton = null;
    shareWeChatCircleButton.setOnClickListener(null);
    shareWeChatCircleButton = null;
  }
}
