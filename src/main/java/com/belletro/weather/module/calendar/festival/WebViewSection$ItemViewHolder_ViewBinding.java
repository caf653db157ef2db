/*
 * Butter Knife binding for WebViewSection.ItemViewHolder: the constructor finds convention_web in
 * the given view and stores it in webview, and unbind clears it. Unbinding a second time throws.
 */
package com.belletro.weather.module.calendar.festival;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class WebViewSection$ItemViewHolder_ViewBinding implements Unbinder {
  private WebViewSection.ItemViewHolder target;

  @UiThread
  public WebViewSection$ItemViewHolder_ViewBinding(WebViewSection.ItemViewHolder target,
      View source) {
    this.target = target;

    // Throws if the layout has no convention_web view or that view is not a WebView.
    target.webview = Utils.findRequiredViewAsType(source, R.id.convention_web, "field 'webview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewSection.ItemViewHolder target = this.target;
    // The target reference is dropped first, so any later unbind call reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
  }
}
