/*
 * Declares one Retrofit GET that loads the voice square entity, sending the ak header with the
 * literal CALENDAR_APP_KEY text.
 */
package com.belletro.weather.network.api;

import com.belletro.weather.network.Result;
import com.alvonix.calendar.module.remind.voice.VoiceSquareEntity;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface VoiceSquareApi {

    @GET("/staticData/kdxf")
    @Headers("ak:CALENDAR_APP_KEY")
    Flowable<Result<VoiceSquareEntity>> getVoiceSquare();
}
