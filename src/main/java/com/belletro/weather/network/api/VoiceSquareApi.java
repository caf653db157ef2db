package com.belletro.weather.network.api;

import com.belletro.weather.network.Result;
import com.alvonix.calendar.module.remind.voice.VoiceSquareEntity;

import io.reactivex.e_2;

import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface VoiceSquareApi {

    @GET("/staticData/kdxf")
    @Headers("ak:CALENDAR_APP_KEY")
    e_2<Result<VoiceSquareEntity>> getVoiceSquare();
}
