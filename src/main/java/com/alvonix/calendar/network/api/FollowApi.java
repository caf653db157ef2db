/*
 * Declares Retrofit GET endpoints, each answering with an RxJava Observable of the server's Result
 * wrapper and most taking the session token as sso_tk. Lists page either by page and page_size or
 * by page_size and offset, depending on the endpoint.
 */
package com.alvonix.calendar.network.api;

import com.alvonix.calendar.data.follow.TV;
import com.alvonix.calendar.data.follow.Variety;
import com.alvonix.calendar.data.homepage.ResourceItem;
import com.alvonix.calendar.module.follow.more.CategoryTab;
import com.belletro.weather.network.Result;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** What the user follows: following and unfollowing, albums of series and shows, show lists. */
public interface FollowApi {
    /**
     * Declared with a raw Result, so no typed payload comes back; follow and unfollow take
     * identical parameters and differ only in path.
     */
    @GET("/api/follow/add")
    Observable<Result> follow(@Query("from") String from, @Query("sso_tk") String token,
            @Query("category") int categoryId, @Query("follow_id") int followId);

    @GET("/api/follow/cancel")
    Observable<Result> unfollow(@Query("from") String from, @Query("sso_tk") String token,
            @Query("category") int categoryId, @Query("follow_id") int followId);

    /**
     * getAlbumVarieties and getAlbumTVs share their parameters and differ only in path and item
     * type.
     */
    @GET("/api/album/varieties")
    Observable<Result<ArrayList<Variety>>> getAlbumVarieties(@Query("tag_id") int tagId, @Query("category") int category,
            @Query("sso_tk") String token, @Query("version") int version);

    @GET("/api/album/tvs")
    Observable<Result<ArrayList<TV>>> getAlbumTVs(@Query("tag_id") int tagId, @Query("category") int category,
            @Query("sso_tk") String token, @Query("version") int version);

    /**
     * Same path and parameters as ResourceApi.getStarResources.
     */
    @GET("/api/resource/star")
    Observable<Result<List<ResourceItem>>> getStarResources(@Query("tag_id") int tagId, @Query("category") int category,
            @Query("sso_tk") String token, @Query("page") int page, @Query("page_size") int pageSize);

    /**
     * Pages by page_size and offset instead of a page number.
     */
    @GET("/api/follow/varieties")
    Observable<Result<List<Variety>>> getVarietyList(@Query("category") int category, @Query("sso_tk") String token,
            @Query("page_size") int pageSize, @Query("offset") int offset);

    @GET("/api/follow/tabs")
    Observable<Result<List<CategoryTab>>> getCategoryTabs(@Query("category") int category, @Query("sso_tk") String token);

    /** The user's followed items, grouped by category. */
    @GET("/api/follow/list")
    Observable<Result<List<JsonObject>>> getFollowList(@Query("sso_tk") String token);
}
