/*
 * Posts read-news reports as form fields, with the list already serialised by the caller into the
 * dataList string.
 */
package com.belletro.weather.network.api;

import com.belletro.weather.network.Result;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NewsApi {
    @FormUrlEncoded
    @POST("/api/v2/detail/PushNews")
    Flowable<Result> reportNews(@Field("sso_tk") String sso_tk, @Field
            ("dataList") String dataList);

}
