/*
 * Butter Knife binding for WebViewSection.FooterViewHolder: the constructor looks up expand_tv in
 * the given view and stores it in footerTv, and unbind clears that field. Unbinding a second time
 * throws.
 */
package com.belletro.weather.module.calendar.festival;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class WebViewSection$FooterViewHolder_ViewBinding implements Unbinder {
  private WebViewSection.FooterViewHolder target;

  @UiThread
  public WebViewSection$FooterViewHolder_ViewBinding(WebViewSection.FooterViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout has no expand_tv view or that view is not a
    // TextView.
    target.footerTv = Utils.findRequiredViewAsType(source, R.id.expand_tv, "field 'footerTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewSection.FooterViewHolder target = this.target;
    // The target is nulled before the field is cleared, so a repeated unbind fails here instead of
    // clearing the field twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.footerTv = null;
  }
}
