/*
 * Connects the views of one weather card item to the fields of WeatherSection.ItemViewHolder and
 * releases them again. The constructor finds each view under source by resource id and casts it to
 * the field's type. unbind clears the stored target and every field, so each instance can be
 * unbound only once and must have been constructed with a target first.
 */
package com.belletro.weather.module.calendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class WeatherSection$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. Null here means the bindings are already
   * released.
   */
  private WeatherSection.ItemViewHolder target;

  @UiThread
  public WeatherSection$ItemViewHolder_ViewBinding(WeatherSection.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of a different class, fails the bind. The
    // quoted field name goes into that failure message.
    target.temTxt = Utils.findRequiredViewAsType(source, R.id.item_home_weather_card_tem_txt, "field 'temTxt'", TextView.class);
    target.weatherIcon = Utils.findRequiredViewAsType(source, R.id.item_home_weather_card_weather_img, "field 'weatherIcon'", ImageView.class);
    target.weatherDes = Utils.findRequiredViewAsType(source, R.id.item_home_weather_card_tem_des_txt, "field 'weatherDes'", TextView.class);
    target.minMaxTemTxt = Utils.findRequiredViewAsType(source, R.id.item_home_weather_card_tem_maxmin_txt, "field 'minMaxTemTxt'", TextView.class);
    target.aqiTxt = Utils.findRequiredViewAsType(source, R.id.item_home_weather_card_tem_aqi_txt, "field 'aqiTxt'", TextView.class);
    target.locationTxt = Utils.findRequiredViewAsType(source, R.id.item_home_weather_location_txt, "field 'locationTxt'", TextView.class);
    target.locationLayout = Utils.findRequiredViewAsType(source, R.id.item_home_weather_location_item_layout, "field 'locationLayout'", RelativeLayout.class);
    target.locationMainLayout = Utils.findRequiredViewAsType(source, R.id.item_home_weather_location_layout, "field 'locationMainLayout'", RelativeLayout.class);
    target.shareImg = Utils.findRequiredViewAsType(source, R.id.item_home_weather_share_img, "field 'shareImg'", ImageView.class);
    target.humidityTxt = Utils.findRequiredViewAsType(source, R.id.item_home_weather_humidity_txt, "field 'humidityTxt'", TextView.class);
    target.allView = Utils.findRequiredViewAsType(source, R.id.item_home_weather_all_view, "field 'allView'", RelativeLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.item_home_weather_empty, "field 'emptyLayout'", RelativeLayout.class);
    target.rightLayout = Utils.findRequiredViewAsType(source, R.id.item_home_weather_right_layout, "field 'rightLayout'", RelativeLayout.class);
    target.leftLayout = Utils.findRequiredViewAsType(source, R.id.item_home_weather_left_layout, "field 'leftLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherSection.ItemViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so this binding no longer holds the holder even
    // while the fields are being reset.
    this.target = null;

    // Nulling each field lets the holder drop its references to the views; any later use of them
    // through the holder will see null.
    target.temTxt = null;
    target.weatherIcon = null;
    target.weatherDes = null;
    target.minMaxTemTxt = null;
    target.aqiTxt = null;
    target.locationTxt = null;
    target.locationLayout = null;
    target.locationMainLayout = null;
    target.shareImg = null;
    target.humidityTxt = null;
    target.allView = null;
    target.emptyLayout = null;
    target.rightLayout = null;
    target.leftLayout = null;
  }
}
