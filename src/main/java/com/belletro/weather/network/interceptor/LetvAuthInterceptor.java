/*
 * Signs every outgoing request and attaches the result as Authorization and Date headers. For GET
 * and any other method the signed parameters come from the URL query; for POST they come from the
 * form body. These parameters, the method, the joined path and the formatted date are passed to
 * SignatureUtils together with the API key looked up for the request's ak header. The ak header is
 * only an input and is removed before the request is sent.
 */
package com.belletro.weather.network.interceptor;

import android.text.TextUtils;

import com.belletro.weather.network.ApiKeyProvider;
import com.belletro.weather.network.config.SignatureUtils;
import com.belletro.weather.util.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LetvAuthInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        String date = SignatureUtils.formatDate(System.currentTimeMillis());

        Request request = chain.request();
        HttpUrl url = request.url();
        String method = request.method();

        LinkedHashMap<String, Object> param;
        switch (method) {
            case "POST":
                param = getPostMethodParam(request);
                break;
            case "GET":
                // Intentional fall through
            default:
                param = getGetMethodParam(request);
                break;
        }

        // Joins the path segments without a leading slash, so /v1/weather/now gives
        // v1/weather/now.
        String uri = StringUtils.join(url.pathSegments(), "/");
        String ak = request.header("ak");
        // With no ak header, a fixed key string is used both in the Authorization value and for
        // the API key lookup.
        if (TextUtils.isEmpty(ak)) {
            ak = "YOUR_APP_KEY";
        }

        String authorization = "LETV " + ak + " " + SignatureUtils
                .getSignature1(ApiKeyProvider.getApiKey(ak), method, uri, null, date, param);

        // Existing Authorization, Date and ak headers are removed first, so the request carries
        // exactly one of each signed header and no ak header.
        request = request.newBuilder()
                .removeHeader("Authorization")
                .removeHeader("Date")
                .removeHeader("ak")
                .addHeader("Authorization", authorization)
                .addHeader("Date", date)
                .build();

        return chain.proceed(request);
    }

    private LinkedHashMap<String, Object> getGetMethodParam(Request request) {
        String query = request.url().query();
        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(query)) {
            String[] params = query.split("&");
            for (String p : params) {
                // A limit of 2 keeps any further = in the value, so a=b=c yields key a with value
                // b=c. A pair without =, such as x, is dropped, and a repeated key keeps its last
                // value.
                String[] keyAndValue = p.split("=", 2);
                if (keyAndValue.length >= 2) {
                    param.put(keyAndValue[0], keyAndValue[1]);
                }
            }
        }

        return param;
    }

    private LinkedHashMap<String, Object> getPostMethodParam(Request request) {
        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        RequestBody body = request.body();
        if (body instanceof FormBody) {
            FormBody formBody = ((FormBody) body);
            for (int i = 0; i < formBody.size(); i++) {
                // Values are URL-decoded before signing, while names keep their encoded form.
                String value = formBody.encodedValue(i);
                value = decodeParam(value);
                param.put(formBody.encodedName(i), value);
            }
        } else if (body instanceof MultipartBody) {
            // For a multipart body only the URL query parameters are signed. Any other POST body
            // yields an empty map.
            param = getGetMethodParam(request);
        }
        return param;
    }

    private String decodeParam(String value) {
        String decoded = "";
        try {
            // If UTF-8 is reported as unsupported, an empty string is signed in place of the
            // value.
            decoded = URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decoded;
    }
}
