package com.belletro.weather.network.interceptor;

import com.belletro.weather.network.ApiParams;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common client parameters (app version, device model, device id, language and the app
 * id) to every request as headers. It runs after the signing interceptors, so it leaves the signed
 * query and body alone. Type 2 sends the alternative app id (ApiParams.CommonParams.appIdAlt), any
 * other type the main one.
 */
public class CommonInterceptor implements Interceptor {
    private final int type;

    public CommonInterceptor(int type) {
        this.type = type;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        add(request, builder, "softID", ApiParams.CommonParams.appVersion);
        add(request, builder, "equipType", ApiParams.CommonParams.systemInfo);
        add(request, builder, "equipID", ApiParams.CommonParams.deviceId);
        add(request, builder, "lang", ApiParams.CommonParams.LANGUAGE);
        add(request, builder, "appid", type == 2 ? ApiParams.CommonParams.appIdAlt : ApiParams.CommonParams.appIdMain);
        return chain.proceed(builder.build());
    }

    /** Header values must be printable ASCII; a value that is not, or is missing, is left out. */
    private static void add(Request request, Request.Builder builder, String name, String value) {
        if (value == null || request.header(name) != null) {
            return;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c > 0x7e) {
                return;
            }
        }
        builder.header(name, value);
    }
}
