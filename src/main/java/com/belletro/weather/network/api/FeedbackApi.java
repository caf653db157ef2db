/*
 * Retrofit declarations for user feedback on the starpage host: checking feedback status, sending
 * text or picture messages, and listing messages after a timestamp. Reads return Flowable and
 * sends return Observable, and each wraps the body in Result.
 */
package com.belletro.weather.network.api;

import com.belletro.weather.module.setting.feedback.FeedBackResponse;
import com.belletro.weather.network.Result;
import com.alvonix.calendar.data.FeedBack;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface FeedbackApi {

    /**
     * token and source are sent as query parameters, and Retrofit drops either one from the URL
     * when it is null.
     */
    @GET("/api/v1/feedback/messagetime")
    Flowable<Result<FeedBackResponse>> getFeedbackStatus(@Query("token") String token, @Query("source")
            String source);

    /**
     * Same path as sendPictureFeedback. This form-encoded variant sends no plat and no images.
     */
    @FormUrlEncoded
    @POST("/api/v1/message")
    Observable<Result<FeedBack>> sendFeedback(@Field("token") String token, @Field
            ("clientId") String clientId, @Field("msg_type") String msg_type, @Field("content") String content, @Field
                                                            ("equipType") String equipType, @Field("equipID") String equipID, @Field
                                                            ("softID") String softID,
                                                            @Field("source") String source
    );

    /**
     * A multipart request where every text value travels in the query string and only the images
     * go as parts; each map key becomes a part name.
     */
    @Multipart
    @POST("/api/v1/message")
    Observable<Result<FeedBack>> sendPictureFeedback(@Query("token") String token, @Query
            ("plat") String plat, @Query("clientId") String clientId, @Query
                                                                ("msg_type") String msg_type, @Query("content") String content, @Query
                                                                ("equipType") String equipType, @Query("equipID") String equipID, @Query
                                                                ("softID") String softID,
                                                                @PartMap Map<String, RequestBody> img, @Query("source") String source);

    /**
     * timestamp is a long sent as decimal text, and the list comes back as FeedBack items, the
     * same type both send calls return.
     */
    @GET("/api/v1/feedback/messagelist")
    Flowable<Result<List<FeedBack>>> getFeedbacks(@Query("token") String token, @Query
            ("timestamp") long timestamp, @Query("source") String source);


}
