/*
 * Retrofit declarations for note features on the starnote host: stationery and its categories,
 * background music, comprehension texts, medals, ranks, action reports, and note sync through
 * pullNotes and pushNotes. The list endpoints page with page and limit query values. Sync
 * responses are NoteSyncEntity, whose Item values ApiServiceFactory parses with
 * NotePushDataDeserializer.
 */
package com.belletro.weather.network.api;

import com.belletro.weather.module.note.data.ComprehendBean;
import com.belletro.weather.module.note.data.MedalBean;
import com.belletro.weather.module.note.data.NoteStationeryCategory;
import com.belletro.weather.module.note.data.OnlineMusic;
import com.belletro.weather.module.note.data.RankData;
import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weather.module.note.sync.NoteSyncEntity;
import com.belletro.weather.network.Result;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface NoteApi {
    /**
     * Paths without a leading slash resolve under the base URL's path. Those with one, from
     * getBgMusicInfo onward, resolve from the host root instead.
     */
    @GET("api/v1/letterpaper/CategoryInfo")
    Observable<Result<List<Stationery>>> getStationeriesByCategory(@Query("id") int categoryId, @Query("page")
            int page, @Query("limit") int limit);

    @GET("api/v1/soulsoother/list")
    Observable<Result<List<ComprehendBean>>> getComprehends(@Query("category") int category);

    @GET("api/v1/letterpaper/categorylist")
    Observable<Result<List<NoteStationeryCategory>>> getStationeryCategories(@Query("page") int page,
                                                                     @Query("limit") int limit);

    @GET("api/v1/letterpaper/pocket")
    Observable<Result<List<Stationery>>> getStationeries(@Query("page") int page, @Query("limit") int limit);

    @GET("api/v1/Backgroundmusic/list")
    Observable<Result<List<OnlineMusic>>> getOnlineMusic(@Query("page") int page, @Query("limit") int
            limit);

    /**
     * All requested ids travel in the single rings query value, so the caller encodes several ids
     * into one string.
     */
    @GET("/api/v1/Backgroundmusic/info")
    Observable<Result<List<OnlineMusic>>> getBgMusicInfo(@Query("rings") String ids);

    @GET("/api/v1/medal/list")
    Observable<Result<List<MedalBean>>> getMedals(@Query("sso_tk") String sso_tk, @Query("cid") int cid,
                                            @Query("source") String source);

    /**
     * Like reportAction below, this report is a GET whose data rides entirely in query values.
     */
    @GET("/api/v1/medal/report")
    Observable<Result> reportMedal(@Query("sso_tk") String sso_tk, @Query("id") int id, @Query("source") String source);

    @GET("/api/v1/rank/home")
    Observable<Result<RankData>> getRank(@Query("sso_tk") String sso_tk, @Query("source") String source);

    @GET("/api/v1/feedback/Report")
    Observable<Result> reportAction(@Query("sso_tk") String sso_tk, @Query("item") String item, @Query(
            "app") String app, @Query("num") int num, @Query("source") String source);

    /**
     * The ak header is phone_alvonix_calendar, the same key ApiKeyProvider falls back to. Form
     * fields passed as null are omitted.
     */
    @FormUrlEncoded
    @Headers("ak:phone_alvonix_calendar")
    @POST("/api/v1/data/pullData")
    Flowable<Result<NoteSyncEntity>> pullNotes(@Field("token") String token, @Field
            ("updatetime") String timestamp, @Field("version") int version,
                                                    @Field
            ("source") String source);

    /**
     * dataList is a string the caller serialises. The reply is a NoteSyncEntity, as in pullNotes,
     * so the same Item deserializer applies.
     */
    @FormUrlEncoded
    @Headers("ak:phone_alvonix_calendar")
    @POST("/api/v1/data/PushAllData")
    Flowable<Result<NoteSyncEntity>> pushNotes(@Field("token") String token, @Field
            ("dataList") String dataList, @Field("version") int version, @Field
            ("source") String source);

    /**
     * An overload of getStationeries that looks items up by an id string instead of paging.
     */
    @GET("/api/v1/letterpaper/paperinfo")
    Observable<Result<List<Stationery>>> getStationeries(@Query("id") String imgIds);

}
