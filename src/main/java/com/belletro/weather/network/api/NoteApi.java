package com.belletro.weather.network.api;

import com.belletro.weather.module.note.data.ComprehendBean;
import com.belletro.weather.module.note.data.MedalBean;
import com.belletro.weather.module.note.data.NoteStationeryCategory;
import com.belletro.weather.module.note.data.OnlineMusic;
import com.belletro.weather.module.note.data.RankData;
import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weather.module.note.sync.NoteSyncEntity;
import com.belletro.weather.network.Result;

import io.reactivex.e_2;
import io.reactivex.m;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Starnote host. Paths without a leading "/" append to the base path, while those with one start
 * at the host root. The two groups differ if the base URL has a path.
 */
public interface NoteApi {
    @GET("api/v1/letterpaper/CategoryInfo")
    m<Result<List<Stationery>>> getLetterPaperCategoryInfo(@Query("id") int categoryId, @Query("page")
            int page, @Query("limit") int limit);

    @GET("api/v1/soulsoother/list")
    m<Result<List<ComprehendBean>>> getSoulSootherList(@Query("category") int category);

    @GET("api/v1/letterpaper/categorylist")
    m<Result<List<NoteStationeryCategory>>> getLetterPaperCategories(@Query("page") int page,
                                                                     @Query("limit") int limit);

    @GET("api/v1/letterpaper/pocket")
    m<Result<List<Stationery>>> getPocketLetterPapers(@Query("page") int page, @Query("limit") int limit);

    @GET("api/v1/Backgroundmusic/list")
    m<Result<List<OnlineMusic>>> getBackgroundMusicList(@Query("page") int page, @Query("limit") int
            limit);

    /**
     * ids is sent as a single "rings" value, and Retrofit does not split it.
     */
    @GET("/api/v1/Backgroundmusic/info")
    m<Result<List<OnlineMusic>>> getBackgroundMusicInfo(@Query("rings") String ids);

    @GET("/api/v1/medal/list")
    m<Result<List<MedalBean>>> getMedalList(@Query("sso_tk") String sso_tk, @Query("cid") int cid,
                                            @Query("source") String source);

    @GET("/api/v1/medal/report")
    m<Result> reportMedal(@Query("sso_tk") String sso_tk, @Query("id") int id, @Query("source") String source);

    @GET("/api/v1/rank/home")
    m<Result<RankData>> getRankHome(@Query("sso_tk") String sso_tk, @Query("source") String source);

    @GET("/api/v1/feedback/Report")
    m<Result> reportItem(@Query("sso_tk") String sso_tk, @Query("item") String item, @Query(
            "app") String app, @Query("num") int num, @Query("source") String source);

    /**
     * The ak header is phone_alvonix_calendar, the same key ApiKeyProvider falls back to. Form
     * fields passed as null are omitted.
     */
    @FormUrlEncoded
    @Headers("ak:phone_alvonix_calendar")
    @POST("/api/v1/data/pullData")
    e_2<Result<NoteSyncEntity>> pullData(@Field("token") String token, @Field
            ("updatetime") String timestamp, @Field("version") int version,
                                                    @Field
            ("source") String source);

    /**
     * dataList is sent as one already-serialized string field.
     */
    @FormUrlEncoded
    @Headers("ak:phone_alvonix_calendar")
    @POST("/api/v1/data/PushAllData")
    e_2<Result<NoteSyncEntity>> pushAllData(@Field("token") String token, @Field
            ("dataList") String dataList, @Field("version") int version, @Field
            ("source") String source);

    /**
     * imgIds is sent as a single "id" value.
     */
    @GET("/api/v1/letterpaper/paperinfo")
    m<Result<List<Stationery>>> getLetterPaperInfo(@Query("id") String imgIds);

}
