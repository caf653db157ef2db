/*
 * Serializable holder for one third-party authorization record: platform user id, authorization
 * type, sign-on data, union id, app id, status and platform, all as public fields with no logic.
 */
package com.alvonix.calendar.data.account;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class AuthInfo implements Serializable {

    public String id;
    /**
     * 第三方平台uid
     */
    public String oauth_uid;
    /**
     * 第三方授权登录类型
     */
    public String oauth_type;
    /**
     * 第三方平台授权信息
     */
    public String sso_id;
    public String unionid;
    /**
     * 应用的appid
     */
    public String appid;
    public String status;

    public String plat;
}
