package com.belletro.weather.network.api;

import com.belletro.weather.module.setting.sync.CloudDataEntity;
import com.belletro.weather.module.sync.SyncEntity;
import com.belletro.weather.network.Result;

import io.reactivex.e_2;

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
    e_2<Result<SyncEntity>> pullData(@Field("token") String token,
                                         @Field("updatetime") String updateTime,
                                         @Field("version") int version,
                                         @Field("source") String source);
    @FormUrlEncoded
    @POST("/data/PushAllData")
    @Headers("ak:CALENDAR_APP_KEY")
    e_2<Result<SyncEntity>> pushAllData(@Field("token") String token,
                                            @Field("dataList") String dataList,
                                            @Field("version") int version,
                                            @Field("source") String source);

    @GET("/data/GetUserEventNumber")
    e_2<Result<CloudDataEntity>> getUserEventNumber(@Query("token") String token,
                                                        @Query("source") String source);

}
