/*
 * Supplies Retrofit with response converters that wrap a Gson TypeAdapter in ApiResponseConverter.
 * Only responses are handled here, so request bodies fall to other factories or Retrofit's
 * defaults.
 */
package com.belletro.weather.network.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter factory: response bodies go through ApiResponseConverter, which checks the
 * server's errno before parsing with Gson.
 */
public final class ConverterFactory extends Converter.Factory {
    private final Gson gson;

    private ConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static ConverterFactory create(Gson gson) {
        return new ConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up for the full declared return type, e.g.
        // Result<VoiceSquareEntity>, so generic arguments survive parsing.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new ApiResponseConverter<>(gson, adapter);
    }
}
