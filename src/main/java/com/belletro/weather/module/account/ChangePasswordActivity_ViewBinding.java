/*
 * Butter Knife binding for ChangePasswordActivity: the constructor looks up each bound view in
 * source, casts it to the declared type, assigns it to the activity field and routes submit clicks
 * to onSubmitButtonClick. unbind reverses this by nulling the fields and detaching the click
 * listener, and may run only once per binding.
 */
package com.belletro.weather.module.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weather.widget.AdditionEditText;
import com.belletro.weathercal.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity activity;

  private View submitView;

  @UiThread
  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.activity = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTextMobileNumber = Utils.findRequiredViewAsType(source, R.id.text_mobile_number, "field 'mTextMobileNumber'", TextView.class);
    target.mErrorAlert = Utils.findRequiredViewAsType(source, R.id.text_error_alert, "field 'mErrorAlert'", TextView.class);
    target.mVerifyCodeEditText = Utils.findRequiredViewAsType(source, R.id.edit_text_verify_code, "field 'mVerifyCodeEditText'", AdditionEditText.class);
    target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.text_password, "field 'mPasswordEditText'", AdditionEditText.class);
    // The submit view is found once, untyped, because it serves both the field and the click
    // method; the description names both for the error raised if the id is missing.
    View view = Utils.findRequiredView(source, R.id.text_submit_btn, "field 'mSubmitButton' and method 'onSubmitButtonClick'");
    target.mSubmitButton = Utils.castView(view, R.id.text_submit_btn, "field 'mSubmitButton'", TextView.class);
    // Kept so unbind can still remove the listener after the activity reference is cleared.
    submitView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap reaches
    // onSubmitButtonClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordActivity target = this.activity;
    // A second unbind finds activity already null and throws, because the first call has cleared
    // everything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mToolbar = null;
    target.mTextMobileNumber = null;
    target.mErrorAlert = null;
    target.mVerifyCodeEditText = null;
    target.mPasswordEditText = null;
    target.mSubmitButton = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
