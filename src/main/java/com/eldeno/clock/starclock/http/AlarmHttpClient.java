/*
 * Builds one Retrofit service over the clock server and exposes each endpoint as an RxJava 2
 * Observable of the Gson-parsed answer. Every public method forwards its arguments to the matching
 * ClockApi call, so no request is sent until a caller subscribes. The request then runs on the
 * subscribing thread unless the caller schedules it elsewhere. Lists come back wrapped in
 * BaseModel, and voices in VoiceModel.
 */
package com.eldeno.clock.starclock.http;

import com.belletro.weather.network.config.UrlConfig;
import com.eldeno.clock.starclock.http.model.BaseModel;
import com.eldeno.clock.starclock.http.model.News;
import com.eldeno.clock.starclock.http.model.Ringtone;
import com.eldeno.clock.starclock.http.model.StarAvatar;
import com.eldeno.clock.starclock.http.model.StarWallpaper;
import com.eldeno.clock.starclock.http.model.VagueStar;
import com.eldeno.clock.starclock.http.model.VoiceModel;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The clock's server calls: followed and searched stars, wallpapers, online ringtones, headlines and
 * speech voices.
 */
public class AlarmHttpClient {
    /**
     * Fallback host handed to UrlConfig.serverOr; its result is the base URL of every call.
     */
    private static final String HOST = "http://clock.example";

    /**
     * Paths start with a slash, so Retrofit resolves them from the root of the base URL and drops
     * any path the base URL has. A null String query argument is left out of the URL, so a null
     * name or keyword sends no such parameter.
     */
    interface ClockApi {
        @GET("/clock/stars/follow")
        Observable<BaseModel<StarAvatar>> followStars(@Query("tk") String token, @Query("size") int size, @Query("page") int page);

        @GET("/clock/stars")
        Observable<BaseModel<StarAvatar>> searchStars(@Query("tk") String token, @Query("size") int size, @Query("name") String name, @Query("page") int page);

        /**
         * Shares /clock/stars with searchStars and differs only in its query parameters: word and
         * size, with no token or page.
         */
        @GET("/clock/stars")
        Observable<BaseModel<VagueStar>> searchVague(@Query("word") String word, @Query("size") int size);

        @GET("/clock/wallpapers")
        Observable<BaseModel<StarWallpaper>> wallpaperHome(@Query("tk") String token, @Query("name") String name, @Query("page") int page, @Query("size") int size);

        /**
         * The three wallpaper calls share one path and differ only in which of category, name and
         * keyword they send.
         */
        @GET("/clock/wallpapers")
        Observable<BaseModel<StarWallpaper>> wallpaperMore(@Query("category") int category, @Query("tk") String token, @Query("size") int size, @Query("name") String name, @Query("page") int page);

        @GET("/clock/wallpapers")
        Observable<BaseModel<StarWallpaper>> searchWallpaper(@Query("tk") String token, @Query("keyword") String keyword, @Query("size") int size, @Query("page") int page);

        /**
         * type carries the list name; the three query methods below pass the literals select,
         * subscribe and recommend.
         */
        @GET("/clock/rings")
        Observable<BaseModel<Ringtone>> ringList(@Query("type") String type, @Query("tk") String token, @Query("keyword") String keyword, @Query("size") int size, @Query("page") int page);

        @GET("/clock/rings")
        Observable<BaseModel<Ringtone>> searchRing(@Query("tk") String token, @Query("keyword") String keyword, @Query("size") int size, @Query("page") int page);

        @GET("/clock/news")
        Observable<BaseModel<News>> hotNews();

        @GET("/clock/voices")
        Observable<VoiceModel> voicePeople();
    }

    private final ClockApi api;

    public AlarmHttpClient() {
        this(false);
    }

    /** voice: a client for the speech voices; they come from the same server as the rest. */
    public AlarmHttpClient(boolean voice) {
        // Gson maps JSON fields onto the model classes by field name, such as errno, errmsg and
        // data in BaseModel. The RxJava 2 adapter lets each method return Observable instead of
        // Call.
        api = new Retrofit.Builder()
                .baseUrl(UrlConfig.serverOr(HOST))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ClockApi.class);
    }

    /**
     * Each Observable is cold: subscribing twice sends the request twice.
     */
    public Observable<BaseModel<StarAvatar>> getFollowStars(String token, int size, int page) {
        return api.followStars(token, size, page);
    }

    public Observable<BaseModel<StarAvatar>> searchStars(String token, int size, String name, int page) {
        return api.searchStars(token, size, name, page);
    }

    public Observable<BaseModel<VagueStar>> searchVague(String word, int size) {
        return api.searchVague(word, size);
    }

    public Observable<BaseModel<StarWallpaper>> getStarWallpaperHome(String token, String name, int page, int size) {
        return api.wallpaperHome(token, name, page, size);
    }

    public Observable<BaseModel<StarWallpaper>> getStarWallpaperMore(int category, String token, int size, String name, int page) {
        return api.wallpaperMore(category, token, size, name, page);
    }

    public Observable<BaseModel<StarWallpaper>> searchWallpaper(String token, String keyword, int size, int page) {
        return api.searchWallpaper(token, keyword, size, page);
    }

    /**
     * Ringtone lists by type; keyword and paging pass through unchanged.
     */
    public Observable<BaseModel<Ringtone>> querySelectList(String token, String keyword, int size, int page) {
        return api.ringList("select", token, keyword, size, page);
    }

    public Observable<BaseModel<Ringtone>> querySubscribeList(String token, String keyword, int size, int page) {
        return api.ringList("subscribe", token, keyword, size, page);
    }

    public Observable<BaseModel<Ringtone>> queryRecommendList(String token, String keyword, int size, int page) {
        return api.ringList("recommend", token, keyword, size, page);
    }

    public Observable<BaseModel<Ringtone>> searchRing(String token, String keyword, int size, int page) {
        return api.searchRing(token, keyword, size, page);
    }

    public Observable<BaseModel<News>> getHotNews() {
        return api.hotNews();
    }

    public Observable<VoiceModel> getVoicePeople() {
        return api.voicePeople();
    }
}
