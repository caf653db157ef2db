package com.belletro.weather.network.interceptor;

import com.belletro.weather.network.ApiParams;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common client parameters (app version, device model, device id, language) to the
 * query of every request, unless the request names them already. Type 2 sends the alternative
 * app id (ApiParams.CommonParams.appIdAlt), any other type the main one.
 */
public class CommonInterceptor implements Interceptor {
    private final int type;

    public CommonInterceptor(int type) {
        this.type = type;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        HttpUrl.Builder builder = url.newBuilder();
        add(url, builder, "softID", ApiParams.CommonParams.appVersion);
        add(url, builder, "equipType", ApiParams.CommonParams.systemInfo);
        add(url, builder, "equipID", ApiParams.CommonParams.deviceId);
        add(url, builder, "lang", ApiParams.CommonParams.LANGUAGE);
        add(url, builder, "appid", type == 2 ? ApiParams.CommonParams.appIdAlt : ApiParams.CommonParams.appIdMain);
        return chain.proceed(request.newBuilder().url(builder.build()).build());
    }

    private static void add(HttpUrl url, HttpUrl.Builder builder, String name, String value) {
        if (value != null && url.queryParameter(name) == null) {
            builder.addQueryParameter(name, value);
        }
    }
}
