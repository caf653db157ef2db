/*
 * Binds the toolbar, both TextViews, the ImageView and all_medal_tv to MedalDetailActivity's
 * fields, and routes clicks on all_medal_tv to onShowAllMedal. unbind clears every field, detaches
 * that click listener, and throws if called a second time.
 */
package com.belletro.weather.module.note.ui;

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

public class MedalDetailActivity_ViewBinding implements Unbinder {
  private MedalDetailActivity target;

  private View buttonView;

  @UiThread
  public MedalDetailActivity_ViewBinding(final MedalDetailActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mMedalTitleTv = Utils.findRequiredViewAsType(source, R.id.medal_title, "field 'mMedalTitleTv'", TextView.class);
    target.mMedalDetailTv = Utils.findRequiredViewAsType(source, R.id.medal_detail, "field 'mMedalDetailTv'", TextView.class);
    target.mMedalIv = Utils.findRequiredViewAsType(source, R.id.medal_img, "field 'mMedalIv'", ImageView.class);
    View view;
    // One lookup serves both the mButton field and the click handler, so the view is fetched once
    // and then cast.
    view = Utils.findRequiredView(source, R.id.all_medal_tv, "field 'mButton' and method 'onShowAllMedal'");
    target.mButton = Utils.castView(view, R.id.all_medal_tv, "field 'mButton'", TextView.class);
    // Kept so unbind can detach the listener after the activity's own fields are nulled.
    buttonView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // opens the hall only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowAllMedal();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MedalDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mMedalTitleTv = null;
    target.mMedalDetailTv = null;
    target.mMedalIv = null;
    target.mButton = null;

    // Removing the listener stops the view from keeping a reference to the activity through the
    // anonymous class.
    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
