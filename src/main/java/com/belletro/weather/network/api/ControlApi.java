/*
 * Queries app status from the control host. The ak header value is one of the names that
 * ApiKeyProvider.getApiKey maps.
 */
package com.belletro.weather.network.api;

import com.belletro.weather.common.ControlInfo;
import com.belletro.weather.network.Result;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface ControlApi {
    @Headers("ak:control_LEphone")
    @GET("/api/app/status")
    Flowable<Result<ControlInfo>> getControlInfo(@Query("app") String app, @Query("pos") String pos, @Query
            ("im") String im);
}
