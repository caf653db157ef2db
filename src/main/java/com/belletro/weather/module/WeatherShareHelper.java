/*
 * Empty presenter bound to WeatherActivity through BasePresenter, adding no members.
 */
package com.belletro.weather.module;

import com.belletro.weather.module.base.BasePresenter;

public class WeatherShareHelper extends BasePresenter<WeatherActivity> {
}
