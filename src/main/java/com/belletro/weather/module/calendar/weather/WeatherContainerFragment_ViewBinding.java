/*
 * Connects WeatherContainerFragment to its layout: the constructor looks up each required view in
 * source, stores it in the fragment's fields and attaches Butter Knife debouncing click listeners
 * that call the fragment's handlers. unbind() undoes this by clearing the fragment's fields and
 * removing the listeners from the four clickable views. Lookups throw if a required view is
 * missing or has the wrong type, and unbind() may run only once per binding.
 */
package com.belletro.weather.module.calendar.weather;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weather.module.calendar.weather.widget.WeatherPagerIndicator;
import com.belletro.weather.module.calendar.weather.widget.WeatherViewPager;
import com.belletro.weathercal.R;

public class WeatherContainerFragment_ViewBinding implements Unbinder {
  private WeatherContainerFragment target;

  /**
   * Clickable views kept only so that unbind() can detach their listeners; the two empty-state
   * views have no field in the fragment.
   */
  private View plusImgClickView;
  private View settingImgClickView;

  private View emptyIconClickView;
  private View emptyTextClickView;

  @UiThread
  public WeatherContainerFragment_ViewBinding(final WeatherContainerFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a TextView; the quoted text names the field
    // in that error message.
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.weather_container_title, "field 'titleTxt'", TextView.class);
    // One lookup serves both the plusImg field and the click handler, so the same view object is
    // cast, stored and given the listener.
    View view = Utils.findRequiredView(source, R.id.weather_container_plus_img, "field 'plusImg' and method 'plugImgClick'");
    target.plusImg = Utils.castView(view, R.id.weather_container_plus_img, "field 'plusImg'", ImageView.class);
    plusImgClickView = view;
    // Butter Knife's debouncing listener drops a repeat click that arrives before the previous one
    // has settled, so fast double taps do not call plugImgClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.plugImgClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.weather_container_setting_img, "field 'settingImeg' and method 'settingImgClick'");
    target.settingImeg = Utils.castView(view, R.id.weather_container_setting_img, "field 'settingImeg'", ImageView.class);
    settingImgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingImgClick();
      }
    });
    target.pagerIndicator = Utils.findRequiredViewAsType(source, R.id.weather_pager_indicator, "field 'pagerIndicator'", WeatherPagerIndicator.class);
    target.weatherViewPager = Utils.findRequiredViewAsType(source, R.id.weather_view_pager, "field 'weatherViewPager'", WeatherViewPager.class);
    target.allViewLayout = Utils.findRequiredViewAsType(source, R.id.all_view, "field 'allViewLayout'", FrameLayout.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", RelativeLayout.class);
    // Only the stub placeholders are bound here; nothing in this binding inflates them.
    target.sunnyViewStub = Utils.findRequiredViewAsType(source, R.id.weather_sunny_view_stub, "field 'sunnyViewStub'", ViewStub.class);
    target.sunnyNightViewStub = Utils.findRequiredViewAsType(source, R.id.weather_sunny_night_view_stub, "field 'sunnyNightViewStub'", ViewStub.class);
    target.cloudViewStub = Utils.findRequiredViewAsType(source, R.id.weather_cloud_view_stub, "field 'cloudViewStub'", ViewStub.class);
    target.snowViewStub = Utils.findRequiredViewAsType(source, R.id.weather_snow_view_stub, "field 'snowViewStub'", ViewStub.class);
    target.rainViewStub = Utils.findRequiredViewAsType(source, R.id.weather_rain_view_stub, "field 'rainViewStub'", ViewStub.class);
    target.hazeViewStub = Utils.findRequiredViewAsType(source, R.id.weather_haze_view_stub, "field 'hazeViewStub'", ViewStub.class);
    target.windViewStub = Utils.findRequiredViewAsType(source, R.id.weather_wind_view_stub, "field 'windViewStub'", ViewStub.class);

    // The empty icon and the empty text both route to clickEmpty, so a tap on either one has the
    // same effect.
    view = Utils.findRequiredView(source, R.id.empty_icon, "method 'clickEmpty'");
    emptyIconClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEmpty();
      }
    });
    view = Utils.findRequiredView(source, R.id.empty_text, "method 'clickEmpty'");
    emptyTextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEmpty();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherContainerFragment target = this.target;
    // A second call finds target already null and throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding stops referring to the fragment even while the rest
    // of the cleanup runs.
    this.target = null;

    target.titleTxt = null;
    target.plusImg = null;
    target.settingImeg = null;
    target.pagerIndicator = null;
    target.weatherViewPager = null;
    target.allViewLayout = null;
    target.mEmpty = null;
    target.sunnyViewStub = null;
    target.sunnyNightViewStub = null;
    target.cloudViewStub = null;
    target.snowViewStub = null;
    target.rainViewStub = null;
    target.hazeViewStub = null;
    target.windViewStub = null;

    // The anonymous listeners capture target, so removing them keeps the views from holding the
    // fragment after unbind.
    plusImgClickView.setOnClickListener(null);
    plusImgClickView = null;
    settingImgClickView.setOnClickListener(null);
    settingImgClickView = null;

    emptyIconClickView.setOnClickListener(null);
    emptyIconClickView = null;
    emptyTextClickView.setOnClickListener(null);
    emptyTextClickView = null;
  }
}
