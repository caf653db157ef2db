/*
 * Wires a WeatherHomeFragment to its inflated layout with Butterknife. The constructor looks up
 * each view by id, checks its type and assigns it to a fragment field, and it also attaches a
 * click handler to the hourly-detail icon. unbind reverses all of this. The constructor must run
 * on the UI thread with the fragment's root view, and unbind may be called only once. A new view
 * field needs both a lookup here and a clearing line in unbind, or the field keeps pointing at the
 * view after unbinding.
 */
package com.belletro.weather.module.calendar.weather.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class WeatherHomeFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private WeatherHomeFragment target;

  /**
   * Kept only so that unbind can remove the click listener installed on the hourly-detail icon.
   */
  private View detailView;

  /**
   * source is the root view to search. Every lookup finishes before the constructor returns, so
   * the fragment can use its fields right after binding.
   */
  @UiThread
  public WeatherHomeFragment_ViewBinding(final WeatherHomeFragment target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException naming the quoted field if the id is
    // missing from source or the view is not of the requested class. A layout change therefore
    // fails here rather than as a later NullPointerException.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.weather_home_scrollview, "field 'mScrollView'", ScrollView.class);
    target.mWeatherViewCurrent = Utils.findRequiredViewAsType(source, R.id.weather_view_current, "field 'mWeatherViewCurrent'", RelativeLayout.class);
    target.mCurrentTemp = Utils.findRequiredViewAsType(source, R.id.weather_view_current_temp, "field 'mCurrentTemp'", TextView.class);
    target.mCurrentType = Utils.findRequiredViewAsType(source, R.id.weather_view_info_type, "field 'mCurrentType'", TextView.class);
    target.mAqiInfo = Utils.findRequiredViewAsType(source, R.id.weather_view_info_aqi, "field 'mAqiInfo'", TextView.class);
    target.mAqiLayout = Utils.findRequiredViewAsType(source, R.id.weather_aqi_layout, "field 'mAqiLayout'", LinearLayout.class);
    // Custom view classes from this package are bound the same way, and the class passed must
    // match the view actually declared in the layout.
    target.mAqiView = Utils.findRequiredViewAsType(source, R.id.weather_aqi_view, "field 'mAqiView'", AqiView.class);
    target.mAqiColorBg = Utils.findRequiredViewAsType(source, R.id.weather_aqi_color_bg, "field 'mAqiColorBg'", ImageView.class);
    target.mAqiPm25 = Utils.findRequiredViewAsType(source, R.id.aqi_pm25, "field 'mAqiPm25'", TextView.class);
    target.mAqiPm10 = Utils.findRequiredViewAsType(source, R.id.aqi_pm10, "field 'mAqiPm10'", TextView.class);
    target.mAqiSo2 = Utils.findRequiredViewAsType(source, R.id.aqi_so2, "field 'mAqiSo2'", TextView.class);
    target.mAqiNo2 = Utils.findRequiredViewAsType(source, R.id.aqi_no2, "field 'mAqiNo2'", TextView.class);
    target.mTrendView = Utils.findRequiredViewAsType(source, R.id.weather_view_trend, "field 'mTrendView'", TrendView.class);
    // Fetched untyped first because the same view serves two roles: it is cast to ImageView for
    // mShowDetail, and it also receives the click listener. The description names both, so a
    // missing id points at both.
    View view = Utils.findRequiredView(source, R.id.detail_hourly_weather, "field 'mShowDetail' and method 'hourlyDetailClick'");
    target.mShowDetail = Utils.castView(view, R.id.detail_hourly_weather, "field 'mShowDetail'", ImageView.class);
    detailView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // quick double tap calls hourlyDetailClick once. The anonymous listener captures target, which
    // is why unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hourlyDetailClick();
      }
    });
    // The hourly-trend, dialog and detail containers are looked up independently; none depends on
    // an earlier lookup, so their order carries no meaning.
    target.mHourlyTrendContainer = Utils.findRequiredViewAsType(source, R.id.hourly_weather_trend_container, "field 'mHourlyTrendContainer'", FrameLayout.class);
    target.mHourlyTrendView = Utils.findRequiredViewAsType(source, R.id.weather_view_hourly_trend, "field 'mHourlyTrendView'", HourlyTrendView.class);
    target.mHourlyTrendIconContainer = Utils.findRequiredViewAsType(source, R.id.hourly_weather_trend_icon_container, "field 'mHourlyTrendIconContainer'", FrameLayout.class);
    target.mHourlyWeatherDialogContainer = Utils.findRequiredViewAsType(source, R.id.hourly_weather_dialog_container, "field 'mHourlyWeatherDialogContainer'", FrameLayout.class);
    target.mHourlyWeatherDialog = Utils.findRequiredViewAsType(source, R.id.hourly_weather_dialog, "field 'mHourlyWeatherDialog'", LinearLayout.class);
    target.mAlertWeatherContainer = Utils.findRequiredViewAsType(source, R.id.weather_view_alert_container, "field 'mAlertWeatherContainer'", LinearLayout.class);
    target.mDailyDetailContainer = Utils.findRequiredViewAsType(source, R.id.weather_daily_detail_container, "field 'mDailyDetailContainer'", LinearLayout.class);
    target.mHourlyDetailContainer = Utils.findRequiredViewAsType(source, R.id.hourly_weather_detail_container, "field 'mHourlyDetailContainer'", LinearLayout.class);
    target.mHourlyTimeContainer = Utils.findRequiredViewAsType(source, R.id.hourly_weather_time_container, "field 'mHourlyTimeContainer'", LinearLayout.class);
    target.mForecasts = Utils.findRequiredViewAsType(source, R.id.forecasts, "field 'mForecasts'", HorizontalScrollView.class);
    target.mHourlyForecasts = Utils.findRequiredViewAsType(source, R.id.hourly_forecasts, "field 'mHourlyForecasts'", HorizontalScrollView.class);
    // These fields are typed as plain View, so no class check is made.
    target.mSunTraceSeparator = Utils.findRequiredView(source, R.id.sun_trace_separator, "field 'mSunTraceSeparator'");
    target.mSunTraceContainer = Utils.findRequiredView(source, R.id.sun_trace_container, "field 'mSunTraceContainer'");
    target.mSunTraceView = Utils.findRequiredViewAsType(source, R.id.sun_trace, "field 'mSunTraceView'", SunTraceView.class);
    target.mHourlyDialogTemp = Utils.findRequiredViewAsType(source, R.id.hourly_weather_dialog_temp, "field 'mHourlyDialogTemp'", TextView.class);
    target.mHourlyDialogIcon = Utils.findRequiredViewAsType(source, R.id.hourly_weather_dialog_icon, "field 'mHourlyDialogIcon'", ImageView.class);
    target.mHourlyDialogDesc = Utils.findRequiredViewAsType(source, R.id.hourly_weather_dialog_desc, "field 'mHourlyDialogDesc'", TextView.class);
    target.mCurrentWeatherContainer = Utils.findRequiredView(source, R.id.weather_view_info_container, "field 'mCurrentWeatherContainer'");
    // Fields are assigned directly from this class, so none of the bound fields may be private in
    // the fragment.
    target.allView = Utils.findRequiredViewAsType(source, R.id.all_view, "field 'allView'", FrameLayout.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.weather_home_title, "field 'titleTxt'", TextView.class);
    target.humidityTxt1 = Utils.findRequiredViewAsType(source, R.id.weather_humidity_txt_1, "field 'humidityTxt1'", TextView.class);
    target.humidityTxt2 = Utils.findRequiredViewAsType(source, R.id.weather_humidity_txt_2, "field 'humidityTxt2'", TextView.class);
    target.humidityTxt3 = Utils.findRequiredViewAsType(source, R.id.weather_humidity_txt_3, "field 'humidityTxt3'", TextView.class);
    target.mArcWeatherProgressBar = Utils.findRequiredViewAsType(source, R.id.weather_arc_view, "field 'mArcWeatherProgressBar'", ArcWeatherProgressBar.class);
    target.humidityLayout = Utils.findRequiredViewAsType(source, R.id.weather_humidity_layout, "field 'humidityLayout'", LinearLayout.class);
    target.humidityLine = Utils.findRequiredView(source, R.id.weahter_home_humidity_line, "field 'humidityLine'");
    target.lifeExponentLayout = Utils.findRequiredViewAsType(source, R.id.weather_life_exponent_layout, "field 'lifeExponentLayout'", LinearLayout.class);
    target.lifeLine = Utils.findRequiredView(source, R.id.weather_life_exponent_line, "field 'lifeLine'");
    target.weatherImgView = Utils.findRequiredViewAsType(source, R.id.weather_view_info_img, "field 'weatherImgView'", ImageView.class);
    target.mMoreWeatherDetailContainer = Utils.findRequiredViewAsType(source, R.id.more_weather_detail_container, "field 'mMoreWeatherDetailContainer'", FrameLayout.class);
    target.weaArrowImg = Utils.findRequiredViewAsType(source, R.id.weather_arrow_img, "field 'weaArrowImg'", ImageView.class);
    // The view stubs are bound as stubs. Once a stub is inflated it leaves the view hierarchy, but
    // the field still refers to the stub object.
    target.sunnyViewStub = Utils.findRequiredViewAsType(source, R.id.weather_sunny_view_stub, "field 'sunnyViewStub'", ViewStub.class);
    target.sunnyNightViewStub = Utils.findRequiredViewAsType(source, R.id.weather_sunny_night_view_stub, "field 'sunnyNightViewStub'", ViewStub.class);
    target.cloudViewStub = Utils.findRequiredViewAsType(source, R.id.weather_cloud_view_stub, "field 'cloudViewStub'", ViewStub.class);
    target.minuteLayout = Utils.findRequiredViewAsType(source, R.id.weather_home_minute_layout, "field 'minuteLayout'", RelativeLayout.class);
    target.minuteDes = Utils.findRequiredViewAsType(source, R.id.weather_minute_des, "field 'minuteDes'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target before clearing it. A second call finds null and throws, and clearing the field
    // first means this object no longer references the fragment.
    WeatherHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field assigned in the constructor is nulled, so the fragment holds no views after
    // unbinding. This list must stay in step with the constructor.
    target.mScrollView = null;
    target.mWeatherViewCurrent = null;
    target.mCurrentTemp = null;
    target.mCurrentType = null;
    target.mAqiInfo = null;
    target.mAqiLayout = null;
    target.mAqiView = null;
    target.mAqiColorBg = null;
    target.mAqiPm25 = null;
    target.mAqiPm10 = null;
    target.mAqiSo2 = null;
    target.mAqiNo2 = null;
    target.mTrendView = null;
    target.mShowDetail = null;
    target.mHourlyTrendContainer = null;
    target.mHourlyTrendView = null;
    target.mHourlyTrendIconContainer = null;
    target.mHourlyWeatherDialogContainer = null;
    target.mHourlyWeatherDialog = null;
    target.mAlertWeatherContainer = null;
    target.mDailyDetailContainer = null;
    target.mHourlyDetailContainer = null;
    target.mHourlyTimeContainer = null;
    target.mForecasts = null;
    target.mHourlyForecasts = null;
    target.mSunTraceSeparator = null;
    target.mSunTraceContainer = null;
    target.mSunTraceView = null;
    target.mHourlyDialogTemp = null;
    target.mHourlyDialogIcon = null;
    target.mHourlyDialogDesc = null;
    target.mCurrentWeatherContainer = null;
    target.allView = null;
    target.titleTxt = null;
    target.humidityTxt1 = null;
    target.humidityTxt2 = null;
    target.humidityTxt3 = null;
    target.mArcWeatherProgressBar = null;
    target.humidityLayout = null;
    target.humidityLine = null;
    target.lifeExponentLayout = null;
    target.lifeLine = null;
    target.weatherImgView = null;
    target.mMoreWeatherDetailContainer = null;
    target.weaArrowImg = null;
    target.sunnyViewStub = null;
    target.sunnyNightViewStub = null;
    target.cloudViewStub = null;
    target.minuteLayout = null;
    target.minuteDes = null;

    // Removing the listener drops the view's reference to the anonymous listener and, through it,
    // to the fragment.
    detailView.setOnClickListener(null);
    detailView = null;
  }
}
