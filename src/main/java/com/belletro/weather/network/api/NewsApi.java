package com.belletro.weather.network.api;

import com.belletro.weather.network.Result;

import io.reactivex.e_2;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NewsApi {
    /**
     * dataList is sent as one string field, next to sso_tk in the form body.
     */
    @FormUrlEncoded
    @POST("/api/v2/detail/PushNews")
    e_2<Result> pushNews(@Field("sso_tk") String sso_tk, @Field
            ("dataList") String dataList);

}
