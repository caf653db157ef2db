/*
 * Declares the Retrofit endpoints for data sync: form-encoded POSTs pull and push sync data by
 * token, version and source, and a GET fetches a cloud count entity. Each call returns a cold
 * Flowable that sends its request only when subscribed.
 */
package com.belletro.weather.network.api;

import com.belletro.weather.module.setting.sync.CloudDataEntity;
import com.belletro.weather.module.sync.SyncEntity;
import com.belletro.weather.network.Result;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SyncApi {

    @FormUrlEncoded
    @POST("/data/pullData")
    @Headers("ak:CALENDAR_APP_KEY")
    Flowable<Result<SyncEntity>> pullSyncData(@Field("token") String token,
                                         @Field("updatetime") String updateTime,
                                         @Field("version") int version,
                                         @Field("source") String source);
    @FormUrlEncoded
    @POST("/data/PushAllData")
    @Headers("ak:CALENDAR_APP_KEY")
    Flowable<Result<SyncEntity>> pushSyncData(@Field("token") String token,
                                            @Field("dataList") String dataList,
                                            @Field("version") int version,
                                            @Field("source") String source);

    @GET("/data/GetUserEventNumber")
    Flowable<Result<CloudDataEntity>> getCloudData(@Query("token") String token,
                                                        @Query("source") String source);

}
