/*
 * Declares the game's Retrofit GET endpoints. Most answers come in the Result wrapper, but
 * reportPunch maps straight onto GamePunchReport and the pay-state calls return the raw
 * ResponseBody, which the caller must parse. The user is named by token, except in the pay-state
 * calls, which take a uid.
 */
package com.alvonix.calendar.network.api;

import com.alvonix.calendar.module.game.GameLastAward;
import com.alvonix.calendar.module.game.GameMainInfo;
import com.alvonix.calendar.module.game.GameNext;
import com.alvonix.calendar.module.game.GameOrderInfo;
import com.alvonix.calendar.module.game.GamePunchPkInfo;
import com.alvonix.calendar.module.game.GamePunchReport;
import com.belletro.weather.network.Result;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/** The early-rising game: its home data, punches, awards, payment state and the next game. */
public interface GameApi {
    @GET("/api/game/main")
    Observable<Result<GameMainInfo>> getGameMainInfo(@Query("token") String token);

    @GET("/api/game/punch")
    Observable<GamePunchReport> reportPunch(@Query("token") String token, @Query("game_no") int gameNo,
            @Query("app_id") String appId);

    @GET("/api/game/award")
    Observable<Result<GameLastAward>> getLastAward(@Query("token") String token);

    /**
     * queryPayState and checkPayStatus send the same request: same path, same parameters.
     */
    @GET("/api/game/pay/state")
    Observable<ResponseBody> queryPayState(@Query("uid") String userId, @Query("game_no") int gameNo);

    @GET("/api/game/pay/state")
    Observable<ResponseBody> checkPayStatus(@Query("uid") String userId, @Query("game_no") int gameNo);

    @GET("/api/game/pk")
    Observable<Result<GamePunchPkInfo>> getPunchPkInfo(@Query("token") String token, @Query("game_no") int gameNo);

    @GET("/api/game/next")
    Observable<Result<GameNext>> getNextGame();

    /**
     * Each map entry becomes a query parameter, so the caller supplies the parameter names.
     */
    @GET("/api/game/order")
    Observable<Result<GameOrderInfo>> getGameOrderInfo(@QueryMap Map<String, String> params);
}
