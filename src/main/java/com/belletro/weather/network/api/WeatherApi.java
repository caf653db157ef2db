/*
 * Declares the Retrofit GETs for weather: humidity card data, forecast details, push forecasts,
 * city search and notification templates. Each returns a cold Flowable.
 */
package com.belletro.weather.network.api;

import com.belletro.weather.module.calendar.weather.city.SearchCity;
import com.belletro.weather.module.calendar.weather.home.HumidityEntity;
import com.belletro.weather.module.calendar.weather.home.WeatherDetailDTO;
import com.belletro.weather.module.calendar.weather.notification.NotificationTemplateEntity;
import com.belletro.weather.network.Result;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface WeatherApi {

    /**
     * Carries the CALENDAR_APP_KEY header text while the rest send WEATHER_APP_KEY, and its query
     * keys differ from the province, city and county set used below.
     */
    @GET("/card/GetWeatherInfo")
    @Headers("ak:CALENDAR_APP_KEY")
    Flowable<Result<HumidityEntity>> getHumidity(@Query("countiy") String country,
                                                   @Query("province") String province, @Query("cityName") String cityName,
                                                   @Query("district") String district);
    /**
     * Only this path lacks a leading slash, so it resolves against the base URL's path; the other
     * four start at the host root.
     */
    @GET("api/v2/weather/getweatherforecast")
    @Headers("ak:WEATHER_APP_KEY")
    Flowable<Result<WeatherDetailDTO>> getWeatherDetail(@Query("province") String province, @Query("city") String city, @Query("county") String county);

    @GET("/api/v1/weather/getweatherforpush")
    @Headers("ak:WEATHER_APP_KEY")
    Flowable<Result<WeatherDetailDTO>> getWeatherForPush(@Query("province") String province, @Query("city") String city, @Query("county") String county);

    /**
     * The reply is read as SearchCity itself rather than inside Result.
     */
    @GET("/api/v1/weather/getcitylist")
    @Headers("ak:WEATHER_APP_KEY")
    Flowable<SearchCity> searchCity(@Query("name") String name);

    @GET("/api/v1/weather/getpushtemplates")
    @Headers("ak:WEATHER_APP_KEY")
    Flowable<Result<NotificationTemplateEntity>> getNotificationTemplates();
}
