/*
 * Binds the daily survey screen's views to fields of a DailySurveyActivity and wires four
 * clickable views to its methods. The constructor looks up each required view in the source view
 * by resource id and assigns it to the activity. The two 'past' views both call pastTests, and the
 * two share views call shareWechat and shareCircle. It keeps those four clickable views itself so
 * that unbind, which may run only once, can null every activity field and then detach their click
 * listeners.
 */
package com.belletro.weather.module.daily;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import com.belletro.weathercal.R;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;

public class DailySurveyActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled here; unbind sets this to null, and a null value is what
   * makes a second unbind throw.
   */
  private DailySurveyActivity target;

  /**
   * This and the three fields below hold the views that were given click listeners, so unbind can
   * remove those listeners without looking the views up again.
   */
  private View pastButtonView;

  private View wechatShareView;

  private View circleShareView;

  private View resultPastView;

  @UiThread
  public DailySurveyActivity_ViewBinding(final DailySurveyActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup names the field in a description string, which the library puts in the error
    // raised when the id is missing from the layout or the view is not of the requested type.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", ConstraintLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'mContentContainer'", ConstraintLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", AVLoadingIndicatorView.class);
    target.mEmptyTestLayout = Utils.findRequiredViewAsType(source, R.id.empty_test_layout, "field 'mEmptyTestLayout'", EmptyTestLayout.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBar'", AppBarLayout.class);
    target.mTestDetailTitle = Utils.findRequiredViewAsType(source, R.id.daily_test_details_title, "field 'mTestDetailTitle'", TextView.class);
    target.mTestDetailContent = Utils.findRequiredViewAsType(source, R.id.daily_test_details_content, "field 'mTestDetailContent'", TextView.class);
    target.mAnswerA = Utils.findRequiredViewAsType(source, R.id.daily_test_details_answer_a, "field 'mAnswerA'", Button.class);
    target.mAnswerB = Utils.findRequiredViewAsType(source, R.id.daily_test_details_answer_b, "field 'mAnswerB'", Button.class);
    target.mAnswerC = Utils.findRequiredViewAsType(source, R.id.daily_test_details_answer_c, "field 'mAnswerC'", Button.class);
    target.mAnswerD = Utils.findRequiredViewAsType(source, R.id.daily_test_details_answer_d, "field 'mAnswerD'", Button.class);
    // Clickable views are found first as a plain View so the same object can be cast into the
    // activity field, kept for unbinding and given a listener; the description names both the
    // field and the method it triggers.
    view = Utils.findRequiredView(source, R.id.daily_test_details_past, "field 'mDtetDetailPast' and method 'pastTests'");
    target.mDtetDetailPast = Utils.castView(view, R.id.daily_test_details_past, "field 'mDtetDetailPast'", TextView.class);
    pastButtonView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap calls pastTests once
    // rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pastTests();
      }
    });
    target.mQrCodeContainer = Utils.findRequiredViewAsType(source, R.id.qr_code_container, "field 'mQrCodeContainer'", ConstraintLayout.class);
    target.mShareGroup = Utils.findRequiredViewAsType(source, R.id.share_group, "field 'mShareGroup'", ConstraintLayout.class);
    // The two share views below follow the same pattern, each calling its own activity method
    // through a debouncing listener.
    view = Utils.findRequiredView(source, R.id.daily_test_share_wechat, "field 'mShareWechat' and method 'shareWechat'");
    target.mShareWechat = Utils.castView(view, R.id.daily_test_share_wechat, "field 'mShareWechat'", LinearLayout.class);
    wechatShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareWechat();
      }
    });
    view = Utils.findRequiredView(source, R.id.daily_test_share_circle, "field 'mShareCircle' and method 'shareCircle'");
    target.mShareCircle = Utils.castView(view, R.id.daily_test_share_circle, "field 'mShareCircle'", LinearLayout.class);
    circleShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareCircle();
      }
    });
    target.mResultContainer = Utils.findRequiredViewAsType(source, R.id.daily_test_result_container, "field 'mResultContainer'", ConstraintLayout.class);
    target.mResultTitle = Utils.findRequiredViewAsType(source, R.id.daily_test_result_title, "field 'mResultTitle'", TextView.class);
    target.mResultContent = Utils.findRequiredViewAsType(source, R.id.daily_test_details_result_content, "field 'mResultContent'", TextView.class);
    // The result area's past view calls the same pastTests as the detail view above, giving two
    // entry points to one handler.
    view = Utils.findRequiredView(source, R.id.daily_test_result_past, "field 'mResultPast' and method 'pastTests'");
    target.mResultPast = Utils.castView(view, R.id.daily_test_result_past, "field 'mResultPast'", TextView.class);
    resultPastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pastTests();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field cleared before any other work, so a repeated
    // call fails fast with the exception rather than clearing fields twice.
    DailySurveyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mToolbar = null;
    target.mContentContainer = null;
    target.mLoadingView = null;
    target.mEmptyTestLayout = null;
    target.mAppBar = null;
    target.mTestDetailTitle = null;
    target.mTestDetailContent = null;
    target.mAnswerA = null;
    target.mAnswerB = null;
    target.mAnswerC = null;
    target.mAnswerD = null;
    target.mDtetDetailPast = null;
    target.mQrCodeContainer = null;
    target.mShareGroup = null;
    target.mShareWechat = null;
    target.mShareCircle = null;
    target.mResultContainer = null;
    target.mResultTitle = null;
    target.mResultContent = null;
    target.mResultPast = null;

    // Listeners are removed after the fields are cleared; each anonymous listener holds the
    // activity, so detaching them drops the views' references to it.
    pastButtonView.setOnClickListener(null);
    pastButtonView = null;
    wechatShareView.setOnClickListener(null);
    wechatShareView = null;
    circleShareView.setOnClickListener(null);
    circleShareView = null;
    resultPastView.setOnClickListener(null);
    resultPastView = null;
  }
}
