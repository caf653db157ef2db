/*
 * Binds the login layout to WechatLoginActivity. The checkbox image and the policy text are plain
 * fields, and the submit row is both a field and the click source for submitClk. The login_box_img
 * view only forwards clicks to loginBoxClick. unbind clears those fields, removes both listeners
 * and throws if it is called twice.
 */
package com.belletro.weather.module.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class WechatLoginActivity_ViewBinding implements Unbinder {
  private WechatLoginActivity target;

  private View viewSubmitLayout;
  private View viewLoginBoxImg;

  @UiThread
  public WechatLoginActivity_ViewBinding(final WechatLoginActivity target, View source) {
    this.target = target;

    View view;
    target.loginBoxCheck = Utils.findRequiredViewAsType(source, R.id.login_box_check, "field 'loginBoxCheck'", ImageView.class);
    target.loginAgreePolicyTxt = Utils.findRequiredViewAsType(source, R.id.login_agree_policy_txt, "field 'loginAgreePolicyTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submit_layout, "field 'submitLayout' and method 'submitClk'");
    target.submitLayout = Utils.castView(view, R.id.submit_layout, "field 'submitLayout'", RelativeLayout.class);
    viewSubmitLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitClk();
      }
    });
    // This view has no field in the activity; it is kept here only so that unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.login_box_img, "method 'loginBoxClick'");
    viewLoginBoxImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginBoxClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WechatLoginActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginBoxCheck = null;
    target.loginAgreePolicyTxt = null;
    target.submitLayout = null;

    // Removing the listeners stops these views from holding inner classes that reference the
    // activity.
    viewSubmitLayout.setOnClickListener(null);
    viewSubmitLayout = null;
    viewLoginBoxImg.setOnClickListener(null);
    viewLoginBoxImg = null;
  }
}
