/*
 * Connects ReLoginWeaActivity's seven view fields to the views with matching ids in the given
 * root, and routes clicks on the relogin button to reLogin. Construction fails when a required
 * view is missing or has the wrong type. unbind may run only once; it nulls the fields and removes
 * the click listener, so the button no longer refers to the activity.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weather.widget.AdditionEditText;
import com.belletro.weathercal.R;

public class ReLoginWeaActivity_ViewBinding implements Unbinder {
  private ReLoginWeaActivity target;

  /**
   * Kept only so that unbind can remove the click listener it installed.
   */
  private View reloginView;

  @UiThread
  public ReLoginWeaActivity_ViewBinding(final ReLoginWeaActivity target, View source) {
    this.target = target;

    View view;
    target.mCodeEditView = Utils.findRequiredViewAsType(source, R.id.edit_sms_code, "field 'mCodeEditView'", AdditionEditText.class);
    target.mErrorAlertView = Utils.findRequiredViewAsType(source, R.id.error_tv, "field 'mErrorAlertView'", TextView.class);
    target.mPhoneContainer = Utils.findRequiredView(source, R.id.phone_container, "field 'mPhoneContainer'");
    target.mWechatContainer = Utils.findRequiredView(source, R.id.wechat_container, "field 'mWechatContainer'");
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameTv'", TextView.class);
    target.mPhoneTv = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhoneTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.relogin, "method 'reLogin'");
    reloginView = view;
    // A debouncing listener drops a click that follows another too closely, so a quick double tap
    // calls reLogin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReLoginWeaActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCodeEditView = null;
    target.mErrorAlertView = null;
    target.mPhoneContainer = null;
    target.mWechatContainer = null;
    target.mAvatar = null;
    target.mNameTv = null;
    target.mPhoneTv = null;

    // Clearing the listener breaks the view's hold on the activity captured by the listener
    // created in the constructor.
    reloginView.setOnClickListener(null);
    reloginView = null;
  }
}
