/*
 * Checks the static lookups of WeatherUtils without any screen. Two-character weather codes plus a
 * day or night flag map to background and icon drawables, and a pair of readings tells whether the
 * shown weather changed. AQI numbers map to levels and colours, alert codes to colours and icons,
 * and timestamps to expiry against WEATHER_VALID_MILLIS.
 */
package com.belletro.weather.module.calendar.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belletro.weathercal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the weather tab picks its scene, icons, AQI colours and refreshes by. */
@RunWith(RobolectricTestRunner.class)
public class WeatherUtilsTest {

    @Test
    public void weatherCodesPickSceneAndIcon() {
        // With flag 0, code "00" gives the night background here, and "01" gives the night icon
        // below.
        assertEquals(R.drawable.forecast_bg_sunnny_night, WeatherUtils.getBackgroundRes("00", 0));
        assertEquals(R.drawable.forecast_bg_rain, WeatherUtils.getBackgroundRes("04", 0));
        assertEquals(R.drawable.forecast_bg_snow, WeatherUtils.getBackgroundRes("15", 1));
        assertEquals(R.drawable.forecast_bg_haze, WeatherUtils.getBackgroundRes("53", 1));
        assertEquals(R.drawable.weather_icon_cloudy_night, WeatherUtils.getWeatherIconRes("01", 0));
        // A code that is not in the table falls back to the unknown icon instead of failing.
        assertEquals(R.drawable.weather_icon_unknown, WeatherUtils.getWeatherIconRes("sunny", 1));
        // an hour whose weather stays the same shows no new icon, a change of day and night does
        assertFalse(WeatherUtils.isWeatherChanged("07", 1, "08", 1));
        assertTrue(WeatherUtils.isWeatherChanged("00", 1, "00", 0));
    }

    @Test
    public void aqiLevelsAlertLevelsAndExpiry() {
        // Boundary values: an AQI of 100 is still level 2, while 301 already reaches level 6.
        assertEquals(2, WeatherUtils.getAqiLevel(100));
        assertEquals(6, WeatherUtils.getAqiLevel(301));
        assertEquals(R.color.aqi_level_3, WeatherUtils.getAqiColor("3"));
        assertEquals(R.color.aqi_level_4, WeatherUtils.getAqiColor("180"));
        assertEquals(R.color.alert_level_orange, WeatherUtils.getAlertColor("0903"));
        assertEquals(R.drawable.alert_icon_blue, WeatherUtils.getAlertIconRes("1201"));
        long now = System.currentTimeMillis();
        // A value a minute old expressed in seconds counts as fresh, so isExpired reads this small
        // value as seconds. A milliseconds value two validity periods old, and 0, both count as
        // expired.
        assertFalse(WeatherUtils.isExpired(now / 1000 - 60));
        assertTrue(WeatherUtils.isExpired(now - 2 * WeatherUtils.WEATHER_VALID_MILLIS));
        assertTrue(WeatherUtils.isExpired(0));
    }
}
