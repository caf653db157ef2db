/*
 * Fetches birthday jump entries as a Flowable; the path has no leading slash, so it resolves under
 * the base URL's path.
 */
package com.belletro.weather.network.api;

import com.belletro.weather.data.JumpInfo;
import com.belletro.weather.network.Result;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.GET;

public interface BirthdayApi {
    @GET("staticdata/birthday")
    Flowable<Result<List<JumpInfo>>> getBirthdayJumpInfos();
}
