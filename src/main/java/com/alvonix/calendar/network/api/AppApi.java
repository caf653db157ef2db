package com.alvonix.calendar.network.api;

import com.alvonix.calendar.bean.NewShare;
import com.belletro.weather.network.Result;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.http.GET;

/** The other version's general API: the game's calls plus the share (stock) list. */
public interface AppApi extends GameApi {
    @GET("/api/share/list")
    Observable<Result<ArrayList<NewShare>>> getShares();

    @GET("/api/share/list")
    Observable<Result<ArrayList<NewShare>>> getNewShares();
}
