/*
 * Signs the request's query parameters with a fixed access key, a fixed secret key and the current
 * time in milliseconds. It then appends _ak, _time and _sign to the URL and passes the request on.
 * The signature covers only the original parameters, not the three it adds.
 */
package com.belletro.weather.network.interceptor;

import android.text.TextUtils;

import com.belletro.weather.network.config.SignatureUtils;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds signature query parameters to the request url.
 */

public class QuerySignInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        for (int i = 0; i < url.querySize(); i++) {
            String value = url.queryParameterValue(i);
            // Pairs without a value are skipped, and a repeated key keeps its last value.
            if (!TextUtils.isEmpty(value)) {
                param.put(url.queryParameterName(i), value);
            }
        }

        // The same timestamp value is both signed and sent as _time, so the signed and sent times
        // always match.
        long timestamp = System.currentTimeMillis();
        String signature = SignatureUtils.getSignature("YOUR_ACCESS_KEY",
                "YOUR_SECRET_KEY",
                param,
                timestamp);

        // The parameters are appended rather than set, so an incoming _ak, _time or _sign would
        // appear twice instead of being replaced.
        HttpUrl.Builder builder = request.url().newBuilder();
        builder.addQueryParameter("_ak", "YOUR_ACCESS_KEY");
        builder.addQueryParameter("_time", String.valueOf(timestamp));
        builder.addQueryParameter("_sign", signature);

        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.url(builder.build());

        request = requestBuilder.build();
        return chain.proceed(request);
    }
}
