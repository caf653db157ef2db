/*
 * Binds WishWeaActivity's toolbar, pick-phone text, phone field and wish field by id. Taps on the
 * pick-phone, exchange, sms and weChat views go to onContactsClick, onExchange, sendSMS and
 * sendWechat. Each tap passes through a debouncing listener, so a rapid double tap runs the
 * handler once. unbind() clears the four view fields, removes all four listeners and may run only
 * once.
 */
package com.belletro.weather.module.remind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class WishWeaActivity_ViewBinding implements Unbinder {
  private WishWeaActivity target;

  private View viewPickPhone;

  private View viewExchange;

  private View viewSms;

  private View viewWeChat;

  @UiThread
  public WishWeaActivity_ViewBinding(final WishWeaActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The pick-phone view is both a field and a click target. It is found once, then cast to
    // TextView for the field and kept for the listener.
    view = Utils.findRequiredView(source, R.id.pick_phone, "field 'mPickPhone' and method 'onContactsClick'");
    // The cast throws if the view with this id is not a TextView.
    target.mPickPhone = Utils.castView(view, R.id.pick_phone, "field 'mPickPhone'", TextView.class);
    viewPickPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactsClick();
      }
    });
    target.mPhoneValue = Utils.findRequiredViewAsType(source, R.id.phone_value, "field 'mPhoneValue'", EditText.class);
    target.mWishContent = Utils.findRequiredViewAsType(source, R.id.wish_content, "field 'mWishContent'", EditText.class);
    // The exchange, sms and weChat views are only click targets, so they are kept just to remove
    // their listeners later.
    view = Utils.findRequiredView(source, R.id.exchange, "method 'onExchange'");
    viewExchange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExchange();
      }
    });
    view = Utils.findRequiredView(source, R.id.sms, "method 'sendSMS'");
    viewSms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendSMS();
      }
    });
    view = Utils.findRequiredView(source, R.id.weChat, "method 'sendWechat'");
    viewWeChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendWechat();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WishWeaActivity target = this.target;
    // A second unbind() call throws here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mPickPhone = null;
    target.mPhoneValue = null;
    target.mWishContent = null;

    // Removing each listener stops a later tap from calling into the cleared activity.
    viewPickPhone.setOnClickListener(null);
    viewPickPhone = null;
    viewExchange.setOnClickListener(null);
    viewExchange = null;
    viewSms.setOnClickListener(null);
    viewSms = null;
    viewWeChat.setOnClickListener(null);
    viewWeChat = null;
  }
}
