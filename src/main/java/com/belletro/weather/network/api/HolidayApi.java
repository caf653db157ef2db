package com.belletro.weather.network.api;

import com.belletro.weather.network.Result;
import com.alvonix.calendar.data.Holiday;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HolidayApi {
    /**
     * Sent through signedClient on the ALVONIX calendar host, with appid as a plain query value.
     */
    @GET("/api/v2/calendar/holiday")
    Observable<Result<List<Holiday>>> getHoliday(@Query("appid") String appid);
}
