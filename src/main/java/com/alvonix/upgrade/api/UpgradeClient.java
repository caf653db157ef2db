/*
 * Builds Retrofit services for the upgrade check and for streaming the package download, both
 * aimed at the control host from UrlConfig. Each getter makes a fresh OkHttpClient and Retrofit
 * instance, so nothing is kept between calls. The check service parses JSON with Gson into
 * UpgradeInfo. The download service keeps the raw streaming body, and a network interceptor wraps
 * that body in a ProgressResponseBody that reports to the UpgradeManager singleton.
 */
package com.alvonix.upgrade.api;

import com.alvonix.upgrade.ProgressResponseBody;
import com.alvonix.upgrade.UpgradeManager;
import com.alvonix.upgrade.response.UpgradeInfo;
import com.belletro.weather.network.config.UrlConfig;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit services of the upgrade module: the version check (on the app's control host) and the
 * package download, whose body reports its progress to the UpgradeManager.
 */
public class UpgradeClient {

    public interface UpgradeApi {
        /**
         * The path is relative to the base url from builder, and each argument becomes a query
         * parameter of the named key. The QueryMap adds whatever extra pairs the caller passes.
         */
        @GET("api/app/upgrade")
        Flowable<UpgradeInfo> getUpgradeInfo(@Query("packageName") String packageName,
                                             @Query("apkVersion") String apkVersion,
                                             @Query("deviceType") String deviceType,
                                             @Query("deviceId") String deviceId,
                                             @Query("model") String model,
                                             @Query("region") String region,
                                             @Query("user-prefer-language") String language,
                                             @Query("_ak") String ak,
                                             @Query("_time") String time,
                                             @Query("externalChannel") String externalChannel,
                                             @Query("packageType") int packageType,
                                             @QueryMap Map<String, String> extraParams);
    }

    public interface DownloadApi {
        @Streaming
        @GET
        Flowable<Response<ResponseBody>> downloadFile(@Url String fileUrl);
    }

    private static Retrofit.Builder builder(OkHttpClient client) {
        // The host is read again each time a service is built.
        String host = UrlConfig.serverOr(UrlConfig.getInstance().getControlHost());
        // Retrofit needs a base url that ends in a slash. A host ending in /x becomes /x/, so
        // api/app/upgrade resolves under x and does not replace it.
        return new Retrofit.Builder()
                .baseUrl(host.endsWith("/") ? host : host + "/")
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }

    public static UpgradeApi getUpgradeApi() {
        // 15-second connect and read limits for the small check request.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        // Only the check gets the Gson converter; the download returns a ResponseBody, which
        // Retrofit handles without one.
        return builder(client).addConverterFactory(GsonConverterFactory.create()).build().create(UpgradeApi.class);
    }

    public static DownloadApi getDownloadApi() {
        // No read timeout is set here, so OkHttp's default read timeout applies to the download.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        okhttp3.Response response = chain.proceed(chain.request());
                        // Each response from this client gets its body replaced by a
                        // progress-reporting wrapper around the original body.
                        return response.newBuilder()
                                .body(new ProgressResponseBody(response.body(), UpgradeManager.getInstance()))
                                .build();
                    }
                })
                .build();
        return builder(client).build().create(DownloadApi.class);
    }
}
