/*
 * Retrofit declarations for almanac data from the starpage API host: month and single-day almanac
 * entries, a personalised daily fortune, the articles for a date, and a constellation fortune.
 * Each method returns an Observable of Result.
 */
package com.belletro.weather.network.api;

import com.belletro.weather.bean.ConstellationFortune;
import com.belletro.weather.module.calendar.almanac.AlmanacArticles;
import com.belletro.weather.module.calendar.almanac.AlmanacDay;
import com.belletro.weather.module.calendar.almanac.DailyFortune;
import com.belletro.weather.network.Result;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The versionFlg parameters are sent under the query name version, and int values go out as
 * decimal text.
 */
public interface AlmanacApi {

    /**
     * 月历数据
     */
    @GET("/almanac/almanacDays")
    Observable<Result<List<AlmanacDay>>> getAlmanacDays(@Query("date") String date, @Query("token") String
            token, @Query("version") int versionFlg, @Query("type") int type);

    /**
     * 每日一签
     */
    @GET("/almanac/DailyFate")
    Observable<Result<DailyFortune>> getDailyFortune(@Query("birthday") String birthday, @Query
            ("token") String token, @Query("version") int versionFlg, @Query
                                                         ("name") String name, @Query("gender") int gender, @Query
                                                         ("time") String time, @Query
                                                         ("telephone") String telephone);

    /**
     * 单日数据
     */
    @GET("/almanac/almanacDay")
    Observable<Result<AlmanacDay>> getAlmanacDay(@Query("date") String date, @Query("token") String token, @Query
            ("version") int versionFlg);

    /**
     * Unlike the day queries, articles take no token, only date and version.
     */
    @GET("/almanac/AlmanacArticle")
    Observable<Result<AlmanacArticles>> getAlmanacArticles(@Query("date") String date, @Query("version") int versionFlg);

    /**
     * Neither token nor version is sent here; the constellation is chosen by the int star_id.
     */
    @GET("/almanac/getconstellation")
    Observable<Result<ConstellationFortune>> getConstellationFortune(@Query("date") String date, @Query
            ("star_id") int starId);

}
