package com.belletro.weather.network.api;

import com.belletro.weather.bean.Health;
import com.belletro.weather.bean.LaughArticle;
import com.belletro.weather.bean.ListResult;
import com.belletro.weather.module.daily.bean.DailySurvey;
import com.belletro.weather.module.daily.bean.DailySurveyDetails;
import com.belletro.weather.module.daily.bean.DailySurveyPast;
import com.belletro.weather.network.Result;

import java.util.ArrayList;

import io.reactivex.m;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ToolApi {

    @FormUrlEncoded
    @POST("/tool/UploadDailyTest")
    m<Result> uploadDailyTest(@Field("test_id") int id, @Field("sso_tk") String ssoTk, @Field("answer_id") int answerId, @Field("version") int version,
                              @Field("channel") String channel, @Field("source") String source);

    @FormUrlEncoded
    @POST("/tool/GetDetailTest")
    m<Result<DailySurveyDetails>> getDailyTestDetails(@Field("test_id") int id, @Field("sso_tk") String ssoTk, @Field("version") int version,
                                                            @Field("channel") String channel, @Field("source") String source);

    @FormUrlEncoded
    @POST("/tool/GetDailyTestCard")
    m<Result<DailySurvey>> getDailyTestCard(@Field("version") int version, @Field("channel") String channel, @Field("source") String source);

    @FormUrlEncoded
    @POST("/tool/GetDailyTestList")
    m<Result<ListResult<ArrayList<DailySurveyPast>>>> getDailyTestList(@Field("version") int version, @Field("channel") String channel,
                                                                             @Field("source") String source, @Field("page") int page, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("/tool/GetUserDetailList")
    m<Result<ListResult<ArrayList<DailySurveyPast>>>> getUserDetailList(@Field("sso_tk") String ssoTk, @Field("version") int version, @Field("channel") String channel,
                                                                              @Field("page") int page, @Field("limit") int limit, @Field("source") String source);

    @GET("tool/GetMessageByTx")
    m<Result<ListResult<ArrayList<Health>>>> getHealthMessages();

    @GET("/rss/3rd")
    m<LaughArticle> getLaughArticle(@Query("appid") String appId, @Query("secret") String secret);

    @GET("tool/GetMessageByTx")
    m<Result<ListResult<ArrayList<Health>>>> getHealthMessagesPaged(@Query("page") int page, @Query("page_size") int pageSize);
}
