/*
 * Connects FeedbackWeaActivity to its toolbar, list, picture and send buttons, text box and
 * loading view by id. It also wires the picture and send buttons to fetchPic and onSubmit. unbind
 * clears every field and removes both click listeners, and may run only once.
 */
package com.belletro.weather.module.setting.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weathercal.R;

public class FeedbackWeaActivity_ViewBinding implements Unbinder {
  private FeedbackWeaActivity target;

  private View picClickView;

  private View sendClickView;

  @UiThread
  public FeedbackWeaActivity_ViewBinding(FeedbackWeaActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.feedback_content, "field 'mContentView'", RecyclerView.class);
    View view;
    // The pic view is both a field and a click target, so it is kept in picClickView for unbind to
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.pic, "field 'mPic' and method 'fetchPic'");
    target.mPic = Utils.castView(view, R.id.pic, "field 'mPic'", ImageView.class);
    picClickView = view;
    // DebouncingOnClickListener drops a rapid second click, so a double tap does not open the
    // picture dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fetchPic();
      }
    });
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send, "field 'mSend' and method 'onSubmit'");
    target.mSend = Utils.castView(view, R.id.send, "field 'mSend'", ImageView.class);
    sendClickView = view;
    // The same debouncing keeps a double tap on send from calling onSubmit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackWeaActivity target = this.target;
    // A second call throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mContentView = null;
    target.mPic = null;
    target.mEditText = null;
    target.mSend = null;
    target.mLoadingView = null;

    // Detaching the listeners stops later clicks from reaching the released activity.
    picClickView.setOnClickListener(null);
    picClickView = null;
    sendClickView.setOnClickListener(null);
    sendClickView = null;
  }
}
