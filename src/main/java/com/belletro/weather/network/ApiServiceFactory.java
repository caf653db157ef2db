/*
 * Builds Retrofit service proxies for each backend API, pairing every interface with one of three
 * shared OkHttp clients and a host taken from UrlConfig. The static initializer creates the
 * clients once when the class loads. Each getter then calls createService, which builds a fresh
 * Gson and Retrofit instance with RxJava2 call adapters and returns the proxy. The clients share
 * one common builder and differ only in the interceptors added on top of it: one adds the auth
 * interceptor, one a query-sign interceptor, and one neither.
 */
package com.belletro.weather.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belletro.weather.module.note.sync.NotePushDataDeserializer;
import com.belletro.weather.module.note.sync.NoteSyncEntity;
import com.belletro.weather.network.api.AccountApi;
import com.belletro.weather.network.api.AlmanacApi;
import com.belletro.weather.network.api.BirthdayApi;
import com.belletro.weather.network.api.ControlApi;
import com.belletro.weather.network.api.DownloadApi;
import com.belletro.weather.network.api.FeedbackApi;
import com.belletro.weather.network.api.FestivalApi;
import com.belletro.weather.network.api.HolidayApi;
import com.belletro.weather.network.api.NewsApi;
import com.belletro.weather.network.api.NoteApi;
import com.belletro.weather.network.api.SettingApi;
import com.belletro.weather.network.api.SyncApi;
import com.belletro.weather.network.api.ToolApi;
import com.belletro.weather.network.api.VoiceSquareApi;
import com.belletro.weather.network.api.WeatherApi;
import com.belletro.weather.network.config.UrlConfig;
import com.belletro.weather.network.converter.ConverterFactory;
import com.belletro.weather.network.interceptor.CommonInterceptor;
import com.belletro.weather.network.interceptor.LetvAuthInterceptor;
import com.belletro.weather.network.interceptor.QuerySignInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiServiceFactory {
    /**
     * Shared by most getters and by createBaseService; it runs the auth interceptor ahead of
     * CommonInterceptor.
     */
    private static OkHttpClient baseClient;
    /**
     * Only getHolidayService uses this client, which adds QuerySignInterceptor in place of the
     * auth interceptor.
     */
    private static OkHttpClient signedClient;
    /**
     * Carries only CommonInterceptor; getDownloadService is the one getter that uses it.
     */
    private static OkHttpClient plainClient;

    static {
        // Runs during class initialization, which the JVM performs once per class load, so every
        // getter sees all three clients already built.
        initBaseClient();
        initSignedClient();
        initPlainClient();
    }

    public static AccountApi getAccountService() {
        return createService(AccountApi.class, baseClient, UrlConfig.getInstance().getSsoCalendarHost());
    }

    /** A service of another version's API on the given host, through the common client. */
    public static <T> T createBaseService(Class<T> clazz, String baseUrl) {
        return createService(clazz, baseClient, baseUrl);
    }

    public static HolidayApi getHolidayService() {
        return createService(HolidayApi.class, signedClient, UrlConfig.getInstance().getAlvonixCalendarHost());
    }

    public static FestivalApi getFestivalService() {
        // getFestivalService, getAlmanacService, getNewsService and getSettingsService share the
        // starpage API host, but each call still builds its own Retrofit instance.
        return createService(FestivalApi.class, baseClient, UrlConfig.getInstance().getStarpageApiHost());
    }

    public static FeedbackApi getFeedbackService() {
        return createService(FeedbackApi.class, baseClient, UrlConfig.getInstance().getStarpageHost());
    }

    public static ControlApi getControlService() {
        return createService(ControlApi.class, baseClient, UrlConfig.getInstance().getControlHost());
    }

    public static DownloadApi getStreamService(int type) {
        return createService(DownloadApi.class, baseClient, UrlConfig.getInstance().getResourceHost(type));
    }

    public static AlmanacApi getAlmanacService() {
        return createService(AlmanacApi.class, baseClient, UrlConfig.getInstance().getStarpageApiHost());
    }

    public static VoiceSquareApi getNoteCategoryService() {
        return createService(VoiceSquareApi.class, baseClient, UrlConfig.getInstance().getStarpageWebHost());
    }

    public static SyncApi getNoteDataService() {
        return createService(SyncApi.class, baseClient, UrlConfig.getInstance().getStarpageCdnHost());
    }

    public static WeatherApi getNoteMediaService() {
        return createService(WeatherApi.class, baseClient, UrlConfig.getInstance().getStarpageLogHost());
    }

    public static BirthdayApi getBirthdayService() {
        return createService(BirthdayApi.class, baseClient, UrlConfig.getInstance().getStarpageStaticHost());
    }

    public static NewsApi getNewsService() {
        return createService(NewsApi.class, baseClient, UrlConfig.getInstance().getStarpageApiHost());
    }

    public static NoteApi getNoteSyncService() {
        return createService(NoteApi.class, baseClient, UrlConfig.getInstance().getStarnoteHost());
    }

    public static SettingApi getNoteExtraService() {
        return createService(SettingApi.class, baseClient, UrlConfig.getInstance().getStarpageImageHost());
    }

    public static ToolApi getSettingsService() {
        return createService(ToolApi.class, baseClient, UrlConfig.getInstance().getStarpageApiHost());
    }

    public static ToolApi getDownloadService(String url) {
        // The caller's url, not a UrlConfig host, becomes the base URL, and requests carry neither
        // auth nor signing interceptors.
        return createService(ToolApi.class, plainClient, url);
    }

    public static WeatherApi getLogService() {
        return createService(WeatherApi.class, baseClient, UrlConfig.getInstance().getWeatherHost());
    }

    private static <T> T createService(Class<T> clazz, OkHttpClient client, String baseUrl) {
        // A new Gson is built on every call: NoteSyncEntity.Item values are parsed by
        // NotePushDataDeserializer, and Date fields are read and written with the yyyy-MM-dd
        // HH:mm:ss pattern.
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(NoteSyncEntity.Item.class, new NotePushDataDeserializer())
                .setDateFormat("yyyy-MM-dd HH:mm:ss");
        Gson gson = builder.create();
        // Proxies are never cached, and each call makes a separate Retrofit instance; only the
        // OkHttpClient, and with it its connection pool, is shared. The RxJava2 adapter lets
        // interfaces return Observable and Flowable, while DownloadApi's plain Call needs no
        // adapter.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(UrlConfig.serverOr(baseUrl))
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ConverterFactory.create(gson))
                .build();
        return retrofit.create(clazz);
    }

    private static OkHttpClient.Builder createClientBuilder() {
        // Level.NONE makes the logging interceptor print nothing. Connects time out after 5
        // seconds and reads and writes after 10, and a failed connection is retried.
        return new OkHttpClient.Builder().addInterceptor(new HttpLoggingInterceptor().setLevel(
                HttpLoggingInterceptor.Level.NONE))
                .retryOnConnectionFailure(true)
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
    }

    private static void initBaseClient() {
        // Double-checked locking: the outer test skips the lock once the client exists, and the
        // inner test stops a second build if two threads passed the outer one.
        if (baseClient == null) {
            synchronized (ApiServiceFactory.class) {
                if (baseClient == null) {
                    // OkHttp runs application interceptors in the order they are added, so the
                    // auth interceptor sees each request before CommonInterceptor(2).
                    baseClient = createClientBuilder()
                            .addInterceptor(new LetvAuthInterceptor())
                            .addInterceptor(new CommonInterceptor(2))
                            .build();
                }
            }
        }
    }

    private static void initSignedClient() {
        if (signedClient == null) {
            synchronized (ApiServiceFactory.class) {
                if (signedClient == null) {
                    // QuerySignInterceptor is added first, so it handles the request before
                    // CommonInterceptor(2) does.
                    signedClient = createClientBuilder()
                            .addInterceptor(new QuerySignInterceptor())
                            .addInterceptor(new CommonInterceptor(2))
                            .build();
                }
            }
        }
    }

    private static void initPlainClient() {
        if (plainClient == null) {
            synchronized (ApiServiceFactory.class) {
                if (plainClient == null) {
                    plainClient = createClientBuilder()
                            .addInterceptor(new CommonInterceptor(2))
                            .build();
                }
            }
        }
    }

}
