/*
 * Looks up the pay result screen's views in source, stores them into the activity's fields, and
 * attaches click listeners that call the activity's repay and share methods. The constructor does
 * all of the binding at once. unbind clears the fields and the listeners and may run only once,
 * since a second call throws. The three clickable views are kept here so that unbind can detach
 * their listeners.
 */
package com.belletro.weathercal.wxapi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

/**
 * Binds the pay result views and wires the repay and share views to their methods.
 */
public class WXPayEntryActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a null value here is how a repeated unbind is detected.
   */
  private WXPayEntryActivity target;

  private View repayClickView;

  private View shareWechatClickView;

  private View shareWechatCircleClickView;

  @UiThread
  public WXPayEntryActivity_ViewBinding(final WXPayEntryActivity target, View source) {
    this.target = target;

    // Each required lookup throws with the field's name when the id is missing or the view has
    // another type, so a layout change fails at bind time.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mPayResultImg = Utils.findRequiredViewAsType(source, R.id.pay_result_img, "field 'mPayResultImg'", ImageView.class);
    target.mPayResultTip = Utils.findRequiredViewAsType(source, R.id.pay_result_tip, "field 'mPayResultTip'", TextView.class);
    target.mPunchContentTip = Utils.findRequiredViewAsType(source, R.id.punch_content_tip, "field 'mPunchContentTip'", TextView.class);
    target.mPunchTimeTip = Utils.findRequiredViewAsType(source, R.id.punch_time_tip, "field 'mPunchTimeTip'", TextView.class);
    target.mInvitationPunchButton = Utils.findRequiredViewAsType(source, R.id.invitation_punch_button, "field 'mInvitationPunchButton'", TextView.class);
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    View view;
    // The same view is both a field and a click target, so it is looked up once and then cast
    // separately.
    view = Utils.findRequiredView(source, R.id.repay_punch_button, "field 'mRepayBtn' and method 'onResultButton'");
    target.mRepayBtn = Utils.castView(view, R.id.repay_punch_button, "field 'mRepayBtn'", TextView.class);
    repayClickView = view;
    // The debouncing listener swallows a click that follows too closely after an accepted one, so
    // a quick double tap triggers one repay.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResultButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wechat, "field 'mShareWechat' and method 'shareWechat'");
    target.mShareWechat = Utils.castView(view, R.id.share_wechat, "field 'mShareWechat'", ImageView.class);
    shareWechatClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareWechat();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wechat_circle, "field 'mShareWechatCircle' and method 'shareWechatCircle'");
    target.mShareWechatCircle = Utils.castView(view, R.id.share_wechat_circle, "field 'mShareWechatCircle'", ImageView.class);
    shareWechatCircleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareWechatCircle();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is taken because the field is cleared before the views are released.
    WXPayEntryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mPayResultImg = null;
    target.mPayResultTip = null;
    target.mPunchContentTip = null;
    target.mPunchTimeTip = null;
    target.mInvitationPunchButton = null;
    target.mDivider = null;
    target.mRepayBtn = null;
    target.mShareWechat = null;
    target.mShareWechatCircle = null;

    // Listeners are removed so the views no longer hold the activity through the anonymous
    // classes.
    repayClickView.setOnClickListener(null);
    repayClickView = null;
    shareWechatClickView.setOnClickListener(null);
    shareWechatClickView = null;
    shareWechatCircleClickView.setOnClickListener(null);
    shareWechatCircleClickView = null;
  }
}
