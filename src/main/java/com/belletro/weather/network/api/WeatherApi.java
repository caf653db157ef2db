package com.belletro.weather.network.api;

import com.belletro.weather.module.calendar.weather.city.SearchCity;
import com.belletro.weather.module.calendar.weather.home.HumidityEntity;
import com.belletro.weather.module.calendar.weather.home.WeatherDetailDTO;
import com.belletro.weather.module.calendar.weather.notification.NotificationTemplateEntity;
import com.belletro.weather.network.Result;

import io.reactivex.e_2;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface WeatherApi {

    @GET("/card/GetWeatherInfo")
    @Headers("ak:CALENDAR_APP_KEY")
    e_2<Result<HumidityEntity>> getWeatherInfo(@Query("countiy") String country,
                                                   @Query("province") String province, @Query("cityName") String cityName,
                                                   @Query("district") String district);
    @GET("api/v2/weather/getweatherforecast")
    @Headers("ak:WEATHER_APP_KEY")
    e_2<Result<WeatherDetailDTO>> getWeatherForecast(@Query("province") String province, @Query("city") String city, @Query("county") String county);

    @GET("/api/v1/weather/getweatherforpush")
    @Headers("ak:WEATHER_APP_KEY")
    e_2<Result<WeatherDetailDTO>> getWeatherForPush(@Query("province") String province, @Query("city") String city, @Query("county") String county);

    @GET("/api/v1/weather/getcitylist")
    @Headers("ak:WEATHER_APP_KEY")
    e_2<SearchCity> searchCity(@Query("name") String name);

    @GET("/api/v1/weather/getpushtemplates")
    @Headers("ak:WEATHER_APP_KEY")
    e_2<Result<NotificationTemplateEntity>> getNotificationTemplates();
}
