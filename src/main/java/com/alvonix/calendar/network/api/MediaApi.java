/*
 * Declares Retrofit GET endpoints for star and film content, each answering with an Observable of
 * the Result wrapper. Paged lists come back in PageResult; getAlbumMVs pages by page and
 * page_size, while getNews and getWallpapers page by skip and page_size.
 */
package com.alvonix.calendar.network.api;

import com.alvonix.calendar.bean.MV;
import com.alvonix.calendar.bean.News;
import com.alvonix.calendar.data.follow.Movie;
import com.alvonix.calendar.data.follow.Star;
import com.alvonix.calendar.data.homepage.ResourceItem;
import com.alvonix.calendar.data.homepage.StarRecentInfo;
import com.belletro.weather.bean.PageResult;
import com.belletro.weather.network.Result;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Star and film pages of the other version: albums, MVs, a star's news, wallpapers and relatives. */
public interface MediaApi {
    /**
     * The album calls here and in FollowApi take the same tag_id, category, sso_tk and version.
     */
    @GET("/api/album/movies")
    Observable<Result<ArrayList<Movie>>> getAlbumMovies(@Query("tag_id") int tagId, @Query("category") int category,
            @Query("sso_tk") String token, @Query("version") int version);

    /**
     * Adds paging and a source parameter to the album parameters of getAlbumMovies.
     */
    @GET("/api/album/mvs")
    Observable<Result<PageResult<MV>>> getAlbumMVs(@Query("tag_id") int tagId, @Query("category") int category,
            @Query("sso_tk") String token, @Query("version") int version, @Query("page_size") int pageSize,
            @Query("page") int page, @Query("source") int source);

    /**
     * Same path and parameters as FollowApi.follow, with a raw Result and so no typed payload.
     */
    @GET("/api/follow/add")
    Observable<Result> followStar(@Query("from") String from, @Query("sso_tk") String token,
            @Query("category") int categoryId, @Query("follow_id") int followId);

    /**
     * getNews and getWallpapers take the same seven parameters and differ only in path and item
     * type.
     */
    @GET("/api/star/news")
    Observable<Result<PageResult<News>>> getNews(@Query("type") int type, @Query("sso_tk") String token,
            @Query("version") int version, @Query("star_id") int starId, @Query("page_size") int pageSize,
            @Query("skip") int skip, @Query("source") int source);

    @GET("/api/star/wallpapers")
    Observable<Result<PageResult<ResourceItem>>> getWallpapers(@Query("type") int type, @Query("sso_tk") String token,
            @Query("version") int version, @Query("star_id") int starId, @Query("page_size") int pageSize,
            @Query("skip") int skip, @Query("source") int source);

    /**
     * Shares the first four parameters of getNews but has no paging, returning a plain list.
     */
    @GET("/api/star/relatives")
    Observable<Result<ArrayList<Star>>> getStars(@Query("type") int type, @Query("sso_tk") String token,
            @Query("version") int version, @Query("star_id") int starId);

    /** A star's, film's or series' page: its item and its resource groups. type is star, movie or tv. */
    @GET("/api/page/info")
    Observable<Result<StarRecentInfo>> getPageInfo(@Query("type") String type, @Query("tag_id") int tagId,
            @Query("sso_tk") String token);
}
