/*
 * Declares the Retrofit endpoints for user settings: a form-encoded POST sends a settings payload
 * with a session token, and a GET pulls the settings back as a SettingEntity inside Result.
 */
package com.belletro.weather.network.api;

import com.belletro.weather.module.note.sync.SettingEntity;
import com.belletro.weather.network.Result;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SettingApi {

    @FormUrlEncoded
    @POST("/usersetting/PushSetting")
    Flowable<Result<Boolean>> updateEncrypt(@Field("sso_tk") String ssoTk, @Field("data") String data);

    @GET("/usersetting/pullsetting")
    Flowable<Result<SettingEntity>> getSetting(@Query("sso_tk") String ssoTk);
}
