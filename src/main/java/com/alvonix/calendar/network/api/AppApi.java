package com.alvonix.calendar.network.api;

import com.alvonix.calendar.bean.LotteryTicket;
import com.alvonix.calendar.bean.NewShare;
import com.belletro.weather.bean.ListResult;
import com.alvonix.calendar.bean.TrafficRestrictionInfo;
import com.alvonix.calendar.bean.RecommendTab;
import com.belletro.weather.network.Result;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The other version's general API: the game's calls plus the share (stock) list. */
public interface AppApi extends GameApi {
    @GET("/api/share/list")
    Observable<Result<ArrayList<NewShare>>> getShares();

    @GET("/api/share/list")
    Observable<Result<ArrayList<NewShare>>> getNewShares();

    /** A city's traffic restrictions: its days, the limit text and the cities offered. */
    @GET("/api/traffic/restriction")
    Observable<Result<TrafficRestrictionInfo>> getTrafficRestriction(@Query("city") String city);

    /** The tabs of the older home's recommend tab (name and kind of each). */
    @GET("/api/recommend/tabs")
    Observable<Result<List<RecommendTab>>> getRecommendTabs();

    /** A page of a lottery's draws ("ssq", "qlc" or "3d"), of the weekday given or of all days. */
    @GET("/api/lottery/history/{type}")
    Observable<Result<ListResult<ArrayList<LotteryTicket>>>> getLotteryHistory(@Path("type") String type,
            @Query("page") int page, @Query("size") int size, @Query("week") String week);
}
