/*
 * Connects SplashWeaActivity's three annotated container fields to their layout views, and nulls
 * them again on unbind. findRequiredViewAsType fails when an id is missing or has the wrong view
 * type. unbind may only be called once per binding.
 */
package com.belletro.weather.module.splash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class SplashWeaActivity_ViewBinding implements Unbinder {
  private SplashWeaActivity target;

  @UiThread
  public SplashWeaActivity_ViewBinding(SplashWeaActivity target, View source) {
    this.target = target;

    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'mAdContainer'", FrameLayout.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", RelativeLayout.class);
    target.mBottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'mBottomContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashWeaActivity target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdContainer = null;
    target.mContainer = null;
    target.mBottomContainer = null;
  }
}
