/*
 * Builds the three notification switch rows for the notification settings screen. Each row is
 * labelled from the view's strings and set to the on/off state stored in Prefs. getSettingRows
 * needs an attached view, because the labels come from getView().
 */
package com.belletro.weather.module.calendar.weather.home;

import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.widget.row.SettingItem;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

public class NotifySettingPresenter extends BasePresenter<NotifySettingWeatherActivity> {
  public List<SettingItem> getSettingRows() {
    SettingItem row1 = new SettingItem(getView().getString(R.string.common_wea_notify),
        1, getSwitchValue("key_common_weather_notifications_switch"), 1);

    SettingItem row2 = new SettingItem(getView().getString(R.string.morning_evening_wea_notify),
        1, getSwitchValue("key_morning_and_night_weather_notifications_switch"), 1);

    SettingItem row3 = new SettingItem(getView().getString(R.string.alert_wea_notify),
        1, getSwitchValue("key_extreme_weather_alerts_switch"), 1);
    List<SettingItem> rows = new ArrayList<>();
    rows.add(row1);
    rows.add(row2);
    rows.add(row3);

    return rows;
  }


  /**
   * Maps a key to its stored switch state with a default for each key: general weather
   * notifications and extreme alerts default to on, and morning/evening notifications default to
   * off. Any key other than the first two reads the extreme-alerts preference.
   */
  private boolean getSwitchValue(String key) {
    boolean value = false;
    if ("key_common_weather_notifications_switch".equals(key)) {
      value = Prefs.getBoolean("key_common_weather_notifications_switch", true);
    } else if ("key_morning_and_night_weather_notifications_switch".equals(key)) {
      value = Prefs.getBoolean("key_morning_and_night_weather_notifications_switch", false);
    } else {
      value = Prefs.getBoolean("key_extreme_weather_alerts_switch", true);
    }
    return value;
  }
}
