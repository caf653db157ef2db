/*
 * Connects WeatherActivity's @BindView fields to views found by id under a source view, and sets
 * them back to null on unbind.
 */
package com.belletro.weather.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.widget.InsettableLayout;
import com.belletro.weather.widget.NoScrollViewPager;
import com.belletro.weather.widget.bottomtab.AlphaTabView;
import com.belletro.weather.widget.bottomtab.AlphaTabsIndicator;
import com.belletro.weathercal.R;

public class WeatherActivity_ViewBinding implements Unbinder {
  private WeatherActivity target;

  @UiThread
  public WeatherActivity_ViewBinding(WeatherActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the description
    // names the field in the error.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", NoScrollViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.alphaIndicator, "field 'mIndicator'", AlphaTabsIndicator.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", InsettableLayout.class);
    target.bottomTab1 = Utils.findRequiredViewAsType(source, R.id.main_alpha_tab_1, "field 'bottomTab1'", AlphaTabView.class);
    target.bottomTab2 = Utils.findRequiredViewAsType(source, R.id.main_alpha_tab_2, "field 'bottomTab2'", AlphaTabView.class);
    target.bottomTab3 = Utils.findRequiredViewAsType(source, R.id.main_alpha_tab_3, "field 'bottomTab3'", AlphaTabView.class);
    target.bottomTab4 = Utils.findRequiredViewAsType(source, R.id.main_alpha_tab_4, "field 'bottomTab4'", AlphaTabView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherActivity target = this.target;
    // unbind works once; target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the activity from holding onto these views after unbinding.
    target.mViewPager = null;
    target.mIndicator = null;
    target.mContainer = null;
    target.bottomTab1 = null;
    target.bottomTab2 = null;
    target.bottomTab3 = null;
    target.bottomTab4 = null;
  }
}
