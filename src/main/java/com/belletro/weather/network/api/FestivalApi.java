/*
 * Festival cards, convention lists, and start-page or theme jump entries, all served from the
 * starpage API host.
 */
package com.belletro.weather.network.api;

import com.belletro.weather.data.Festival;
import com.belletro.weather.data.JumpInfo;
import com.belletro.weather.data.festival.ConventionList;
import com.belletro.weather.network.Result;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FestivalApi {
    @GET("/card/festivalinfo")
    Observable<Result<ConventionList>> getConventionList();

    /**
     * This path has no leading slash, so it resolves under the base URL's path, while the other
     * three start from the host root. Of the two getJumpInfo overloads, which differ by parameter
     * types, this one returns a list.
     */
    @GET("ui/themeinfo")
    Observable<Result<List<JumpInfo>>> getJumpInfo(@Query("date") long date, @Query("channel") String
            channel, @Query("source") String source, @Query("version") int version, @Query("type") String
                                                           type);

    @GET("/ui/getStartPage")
    Observable<Result<JumpInfo>> getJumpInfo(@Query("imei") String imei, @Query("version") int version, @Query
            ("channel") String channel);

    @GET("/card/festivalcard")
    Observable<Result<List<Festival>>> getFestivals(@Query("timestamp") long date, @Query("limit") int limit);
}
