/*
 * Declares one GET endpoint that pages the followed stars of a category by page_size and offset,
 * with the session token as sso_tk.
 */
package com.alvonix.calendar.network.api;

import com.alvonix.calendar.data.follow.Star;
import com.belletro.weather.network.Result;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The stars the user follows. */
public interface StarApi {
    @GET("/api/follow/stars")
    Observable<Result<List<Star>>> getFollowedStars(@Query("category") int category, @Query("sso_tk") String token,
            @Query("page_size") int pageSize, @Query("offset") int offset);
}
