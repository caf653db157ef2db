/*
 * Converts a Retrofit response body into the target type with a Gson TypeAdapter. The whole body
 * is read into a string first so that it can be parsed twice. The first parse reads it as a Result
 * and reports API-level errors through ErrorHandler. The second parse reads it into T and still
 * runs when the API result is not ok. Exceptions from the second parse are reported to
 * ErrorHandler and then rethrown to the caller.
 */
package com.belletro.weather.network.converter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.belletro.weather.network.ApiException;
import com.belletro.weather.network.ErrorHandler;
import com.belletro.weather.network.Result;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

final class ApiResponseConverter<T> implements Converter<ResponseBody, T> {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    ApiResponseConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody body) throws IOException {
        Charset charset = UTF_8;

        // Reading the body as a string consumes the stream, which is why both parses work from
        // this string rather than from the body.
        String bodyContent = body.string();
        // 先检查接口返回的错误码，出错时交给错误处理，之后仍然继续解析
        checkApiResult(bodyContent);

        try {
            MediaType contentType = body.contentType();
            // The string is re-encoded with the response's declared charset and read back with
            // that same charset. When there is no content type, or it names no charset, UTF-8 is
            // used.
            if (contentType != null) {
                charset = contentType.charset(UTF_8);
            }
            InputStream inputStream = new ByteArrayInputStream(bodyContent.getBytes(charset));
            Reader reader = new InputStreamReader(inputStream, charset);
            JsonReader jsonReader = gson.newJsonReader(reader);
            return adapter.read(jsonReader);
        } catch (IOException e) {
            ErrorHandler.handleError(e);
            throw e;
        } catch (Exception e) {
            // 如果返回非标准Json格式，数据解析异常
            ErrorHandler.handleError(e);
            throw e;
        } finally {
            body.close();
        }
    }

    /**
     * Any failure here, including a body that is not a JSON object, is swallowed so that convert
     * still attempts the typed parse.
     */
    private void checkApiResult(String bodyContent) {
        try {
            Result result = gson.fromJson(bodyContent, Result.class);
            if (!result.isOk()) {
                ApiException e = new ApiException(result.getErrno(), result.getErrmsg());
                ErrorHandler.handleError(e);
            }
        } catch (JsonParseException e) {
            // 此部分数据解析异常应该捕获，不应该输出异常信息
        } catch (Exception e) {
        }
    }
}
