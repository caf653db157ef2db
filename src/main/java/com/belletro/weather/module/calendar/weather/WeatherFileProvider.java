/*
 * Subclasses the support library's FileProvider with no changes, giving the app a provider class
 * of its own.
 */
package com.belletro.weather.module.calendar.weather;

import android.support.v4.content.FileProvider;

public class WeatherFileProvider extends FileProvider {
}
