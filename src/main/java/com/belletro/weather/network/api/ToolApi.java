/*
 * Declares the Retrofit endpoints for the daily quiz and tool content. Form-encoded POSTs upload
 * an answer and fetch a quiz's details, the current card, and paged past or per-user lists. GETs
 * load health messages and third-party articles. Each call returns an Observable that runs its
 * request once subscribed.
 */
package com.belletro.weather.network.api;

import com.belletro.weather.bean.Health;
import com.belletro.weather.bean.LaughArticle;
import com.belletro.weather.bean.ListResult;
import com.belletro.weather.module.daily.bean.DailySurvey;
import com.belletro.weather.module.daily.bean.DailySurveyDetails;
import com.belletro.weather.module.daily.bean.DailySurveyPast;
import com.belletro.weather.network.Result;

import java.util.ArrayList;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ToolApi {

    /**
     * Result is raw here, so callers receive its payload untyped.
     */
    @FormUrlEncoded
    @POST("/tool/UploadDailyTest")
    Observable<Result> uploadDailySurveyAnswer(@Field("test_id") int id, @Field("sso_tk") String ssoTk, @Field("answer_id") int answerId, @Field("version") int version,
                              @Field("channel") String channel, @Field("source") String source);

    @FormUrlEncoded
    @POST("/tool/GetDetailTest")
    Observable<Result<DailySurveyDetails>> getDailySurveyDetails(@Field("test_id") int id, @Field("sso_tk") String ssoTk, @Field("version") int version,
                                                            @Field("channel") String channel, @Field("source") String source);

    @FormUrlEncoded
    @POST("/tool/GetDailyTestCard")
    Observable<Result<DailySurvey>> getDailySurvey(@Field("version") int version, @Field("channel") String channel, @Field("source") String source);

    /**
     * page and limit travel as form fields; for example, page 2 with limit 20 becomes
     * page=2&limit=20 in the body, and the reply is a ListResult of an ArrayList.
     */
    @FormUrlEncoded
    @POST("/tool/GetDailyTestList")
    Observable<Result<ListResult<ArrayList<DailySurveyPast>>>> getPastDailySurveys(@Field("version") int version, @Field("channel") String channel,
                                                                             @Field("source") String source, @Field("page") int page, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("/tool/GetUserDetailList")
    Observable<Result<ListResult<ArrayList<DailySurveyPast>>>> getMyDailySurveys(@Field("sso_tk") String ssoTk, @Field("version") int version, @Field("channel") String channel,
                                                                              @Field("page") int page, @Field("limit") int limit, @Field("source") String source);

    /**
     * Without a leading slash, this path resolves relative to the base URL's path, unlike the
     * slash-prefixed paths, which start at the host root.
     */
    @GET("tool/GetMessageByTx")
    Observable<Result<ListResult<ArrayList<Health>>>> getHealthList();

    /**
     * Returns LaughArticle directly with no Result wrapper, so the body is parsed straight into
     * that type.
     */
    @GET("/rss/3rd")
    Observable<LaughArticle> getLaughArticles(@Query("appid") String appId, @Query("secret") String secret);

    /**
     * This overload uses the same path as getHealthList but adds the page and page_size query
     * parameters.
     */
    @GET("tool/GetMessageByTx")
    Observable<Result<ListResult<ArrayList<Health>>>> getHealthList(@Query("page") int page, @Query("page_size") int pageSize);
}
