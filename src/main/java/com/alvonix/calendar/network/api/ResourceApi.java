/*
 * Declares three paged GET endpoints for resource lists; all take the same five parameters, page
 * by page and page_size, and differ only in path. getStarResources repeats
 * FollowApi.getStarResources.
 */
package com.alvonix.calendar.network.api;

import com.alvonix.calendar.data.homepage.ResourceItem;
import com.belletro.weather.network.Result;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Resource lists (pictures, clips, wallpapers) of a star, series or category. */
public interface ResourceApi {
    @GET("/api/resource/tv")
    Observable<Result<List<ResourceItem>>> getTvResources(@Query("tag_id") int tagId, @Query("category") int category,
            @Query("sso_tk") String token, @Query("page") int page, @Query("page_size") int pageSize);

    @GET("/api/resource/star")
    Observable<Result<List<ResourceItem>>> getStarResources(@Query("tag_id") int tagId, @Query("category") int category,
            @Query("sso_tk") String token, @Query("page") int page, @Query("page_size") int pageSize);

    /**
     * Items come back as ResourceItem, the type the wallpaper grid wraps in WallpaperItem.
     */
    @GET("/api/resource/wallpaper")
    Observable<Result<List<ResourceItem>>> getWallpaperResources(@Query("tag_id") int tagId, @Query("category") int category,
            @Query("sso_tk") String token, @Query("page") int page, @Query("page_size") int pageSize);
}
