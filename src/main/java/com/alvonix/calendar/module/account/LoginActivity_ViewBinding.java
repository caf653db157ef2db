/*
 * Connects LoginActivity's view fields and click handlers to the inflated layout, and clears them
 * again on unbind. Each required view is looked up by id; clickable ones are also kept in local
 * fields, so unbind can remove their listeners.
 */
package com.alvonix.calendar.module.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;
import com.belletro.weather.widget.AdditionEditText;

/**
 * Holds the target and the five clickable views whose listeners unbind must remove.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View submitView;

  private View policyTxtView;

  private View mobileLoginView;

  private View wechatLoginView;

  private View loginBoxView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // For an activity, the window's decor view is the root that every id is searched under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup names its field in the description string, so a missing or wrongly typed view
    // fails with a message naming that field.
    target.mMobileLoginRootView = Utils.findRequiredViewAsType(source, R.id.mobile_login_root, "field 'mMobileLoginRootView'", LinearLayout.class);
    target.mErrorAlertView = Utils.findRequiredViewAsType(source, R.id.text_error_alert, "field 'mErrorAlertView'", TextView.class);
    target.mMobileEditView = Utils.findRequiredViewAsType(source, R.id.edit_mobile_number, "field 'mMobileEditView'", AdditionEditText.class);
    target.mCodeEditView = Utils.findRequiredViewAsType(source, R.id.edit_sms_code, "field 'mCodeEditView'", AdditionEditText.class);
    view = Utils.findRequiredView(source, R.id.text_submit_btn, "field 'mSubmitView' and method 'onSubmitClick'");
    target.mSubmitView = Utils.castView(view, R.id.text_submit_btn, "field 'mSubmitView'", TextView.class);
    submitView = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so one quick
    // double tap sends one submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
    target.loginBoxCheck = Utils.findRequiredViewAsType(source, R.id.login_box_check, "field 'loginBoxCheck'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.login_agree_policy_txt, "field 'loginAgreePolicyTxt' and method 'policyClick'");
    target.loginAgreePolicyTxt = Utils.castView(view, R.id.login_agree_policy_txt, "field 'loginAgreePolicyTxt'", TextView.class);
    policyTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.policyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.mobile_login_layout, "field 'mobileLoginLayout' and method 'localNumberContainer'");
    target.mobileLoginLayout = Utils.castView(view, R.id.mobile_login_layout, "field 'mobileLoginLayout'", LinearLayout.class);
    mobileLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.localNumberContainer();
      }
    });
    target.codeLoginLayout = Utils.findRequiredViewAsType(source, R.id.code_login_layout, "field 'codeLoginLayout'", LinearLayout.class);
    // These two views only get click handlers; no activity field holds them.
    view = Utils.findRequiredView(source, R.id.wechat_login_layout, "method 'onWeixinLogin'");
    wechatLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeixinLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_box_img, "method 'loginBoxClick'");
    loginBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginBoxClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind fails at once, because the target reference was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMobileLoginRootView = null;
    target.mErrorAlertView = null;
    target.mMobileEditView = null;
    target.mCodeEditView = null;
    target.mSubmitView = null;
    target.loginBoxCheck = null;
    target.loginAgreePolicyTxt = null;
    target.mobileLoginLayout = null;
    target.codeLoginLayout = null;

    // Listeners are removed before the stored views are dropped, so a later click cannot reach the
    // activity.
    submitView.setOnClickListener(null);
    submitView = null;
    policyTxtView.setOnClickListener(null);
    policyTxtView = null;
    mobileLoginView.setOnClickListener(null);
    mobileLoginView = null;
    wechatLoginView.setOnClickListener(null);
    wechatLoginView = null;
    loginBoxView.setOnClickListener(null);
    loginBoxView = null;
  }
}
