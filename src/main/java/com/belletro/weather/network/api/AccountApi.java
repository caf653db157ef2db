/*
 * Retrofit declarations for account operations on the SSO host used by
 * ApiServiceFactory.getAccountService. They cover login by OAuth or by mobile code,
 * verification-code requests, profile and password updates, avatar upload, token checks and
 * logout. Every method returns an RxJava Observable, and all but the access-token exchange wrap
 * the body in Result, so they fit ResultObserver and ResultConsumer.
 */
package com.belletro.weather.network.api;

import com.belletro.weather.module.account.Avatar;
import com.belletro.weather.network.Result;
import com.alvonix.calendar.data.account.TencentAuth;
import com.alvonix.calendar.data.account.User;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface AccountApi {
    /**
     * 第三方登录
     */
    @FormUrlEncoded
    @POST("/user/oauthUserLogin")
    Observable<Result<User>> oauthLogin(@Field("oauth_uid") String oauth_uid,
                                                      @Field("oauth_token") String oauth_token,
                                                      @Field("oauth_refresh_token") String refresh_token,
                                                      @Field("oauth_type") int oauth_type,
                                                      @Field("oauht_unionid") String oauth_unionid,
                                                      @Field("appid") String appid
            , @Field("singleLogin") String singleLogin
            , @Field("equipType") String equipType
            , @Field("equipID") String equipID
            , @Field("softID") String softID
            , @Field("imei") String imei
            , @Field("mac") String mac
            , @Field("plat") String plat);


    /**
     * 发送验证码
     */
    @GET("/user/sendMobileCode")
    Observable<Result> requestVerifyCode(@Query("mobile") String mobile, @Query("plat") String plat, @Query
            ("action") String action, @Query("codeExpire") String codeExpire, @Query("captchaValue") String captchaValue, @Query
                                             ("captchaId") String captchaId, @Query
                                             ("equipType") String equipType, @Query("equipID") String equipID, @Query
                                             ("softID") String softID, @Query
                                             ("imei") String imei, @Query("mac") String mac, @Query
                                             ("lang") String lang);

    /**
     * All profile fields go in one form body, and a null argument is left out of the body rather
     * than sent empty. Here tk carries the session, as it does in changePassword, logout and
     * checkToken.
     */
    @FormUrlEncoded
    @POST("/user/updateUserInfo")
    Observable<Result> updateUserInfo(@Field("tk") String tk, @Field("plat") String plat, @Field("gender")
            String gender, @Field("qq") String qq, @Field("birthday") String birthday, @Field
                                                 ("nickname") String nickname, @Field("msn") String msn, @Field("province")
                                                 String province, @Field("city") String city, @Field("postCode") String postCode, @Field
                                                 ("address") String address, @Field("education") String education, @Field
                                                 ("industry") String industry, @Field("job") String job, @Field("income")
                                                 String income, @Field("name") String name);


    /**
     * 手机注册并登陆
     */
    @FormUrlEncoded
    @POST("/user/mobileShortRegAndLogin")
    Observable<Result<User>> loginByCode(@Field("mobile") String mobile, @Field("code") String code, @Field
            ("plat") String plat, @Field("equipType") String equipType, @Field("equipID") String equipID
            , @Field("softID") String softID, @Field("imei") String imei, @Field("mac") String mac, @Field
                                                                     ("longitude") String lng, @Field("latitude") String lat, @Field
                                                                     ("cid") String cid, @Field("lac") String lac, @Field
                                                                     ("singleLogin") boolean singleLogin);


    /**
     * 上传头像
     */
    @Multipart
    @POST("/user/uploadPhoto")
    Observable<Result<Avatar>> uploadAvatar(@PartMap Map<String, RequestBody> map, @Query("plat") String plat, @Query
            ("tk") String tk);


    /**
     * Posts the new password as pwd together with the verification code; the Result carries no
     * typed data.
     */
    @FormUrlEncoded
    @POST("/user/bindUserPwd")
    Observable<Result> changePassword(@Field("tk") String tk, @Field("code") String code, @Field
            ("pwd") String pwd, @Field("plat") String plat);


    /**
     * Returns the parsed body directly rather than a Result, so ResultObserver and ResultConsumer
     * cannot unwrap it. It still goes through baseClient and the same host as the other account
     * calls.
     */
    @GET("/sns/oauth2/access_token")
    Observable<TencentAuth> getTencentToken(@Query("appid") String appid, @Query("secret") String secret, @Query
            ("code") String code, @Query("grant_type") String grant_type);

    /**
     * logout and checkToken both carry tk and plat: logout posts them as form fields, and
     * checkToken sends them as query parameters.
     */
    @FormUrlEncoded
    @POST("/user/clientlogout")
    Observable<Result> logout(@Field("tk") String tk, @Field("plat") String plat);

    /**
     * If this is consumed through ResultObserver, a failed Result reaches handleApiError, where
     * codes 14912 and 14934 post the account event.
     */
    @GET("/user/checkTicket")
    Observable<Result> checkToken(@Query("tk") String tk, @Query("plat") String plat);

}
