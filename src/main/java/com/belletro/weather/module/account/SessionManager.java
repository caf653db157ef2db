/*
 * Holds the signed-in session in static fields mirrored in Prefs. Each setter writes both the
 * field and its Prefs key, and each getter reloads from Prefs while the field is empty or null, so
 * no explicit load step is needed. getToken and getTokenOrDefault fall back to a device-derived
 * identifier when no token is stored. buildUnionIdQuery turns the login status and user into a
 * query-string fragment.
 */
package com.belletro.weather.module.account;

import android.net.Uri;
import android.text.TextUtils;

import com.belletro.weather.util.DeviceUtil;
import com.belletro.weather.util.Prefs;
import com.alvonix.calendar.data.account.User;

public class SessionManager {
    private static String token;
    private static User user;
    private static String userStatus;

    public static boolean hasToken() {
        if (TextUtils.isEmpty(token)) {
            token = Prefs.getString("sso_token", "");
        }

        return !TextUtils.isEmpty(token);
    }

    public static void setToken(String token) {
        SessionManager.token = token;
        Prefs.put("sso_token", token);
    }

    public static String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = Prefs.getString("sso_token", "");
        }

        if (TextUtils.isEmpty(token)) {
            // The fallback is returned but never stored, so hasToken stays false. For example,
            // IMEI 123 gives "@123", and with no IMEI the Android ID is prefixed with "!" instead.
            String imei = DeviceUtil.getImeiOrEmpty();

            if (TextUtils.isEmpty(imei)) {
                return "!" + DeviceUtil.getAndroidId();
            }

            return "@" + imei;
        }

        return token;
    }

    /**
     * @return token 或者 "@123456"
     */
    public static String getTokenOrDefault() {
        if (TextUtils.isEmpty(token)) {
            token = Prefs.getString("sso_token", "");
        }

        if (TextUtils.isEmpty(token)) {
            String imei = DeviceUtil.getImeiOrEmpty();

            if (TextUtils.isEmpty(imei)) {
                // Unlike getToken, a missing IMEI yields this fixed string rather than the Android
                // ID.
                return "@123456";
            }

            return "@" + imei;
        }

        return token;
    }

    public static void setUser(User user) {
        SessionManager.user = user;
        Prefs.putObject("user", user);
    }

    public static User getUser() {
        if (user == null) {
            user = (User) Prefs.getObject("user");
        }
        return user;
    }

    public static void setUserStatus(String userStatus) {
        SessionManager.userStatus = userStatus;
        Prefs.put("UserStatus", userStatus);
    }

    public static String getUserStatus() {
        if (TextUtils.isEmpty(userStatus)) {
            userStatus = Prefs.getString("UserStatus", "游客");
        }
        return userStatus;
    }

    public static String getUid() {
        if (user == null) {
            getUser();
        }

        // Returns an empty string, not null, when no User is cached or stored.
        return user != null ? user.getUid() : "";
    }

    public static String buildUnionIdQuery() {
        // The result always begins with "&unionId=". For any status other than the two handled
        // below, it is followed by the raw, unencoded Android ID, with no userName or userIcon.
        StringBuilder sb = new StringBuilder("&unionId=");

        if ("手机号登录".equals(SessionManager.getUserStatus())) {
            User user = getUser();
            // Only the first comma-separated entry of the picture field is used: "a.png,b.png"
            // gives userIcon "a.png", and an empty picture gives "".
            String userIcon = !TextUtils.isEmpty(user.getPicture()) ? user.getPicture().split(",")[0] : "";

            sb.append(Uri.encode(getUid())).append("&")
                    .append("userName=").append(Uri.encode(user.getNickname())).append("&")
                    .append("userIcon=").append(Uri.encode(userIcon));
        } else if ("微信登录".equals(SessionManager.getUserStatus())) {
            User user = getUser();
            String userIcon = !TextUtils.isEmpty(user.getPicture()) ? user.getPicture().split(",")[0] : "";

            // This branch takes the id from the "wechat_unionId" pref, defaulting to the Android
            // ID, instead of using the user's uid.
            sb.append(Uri.encode(Prefs.getString("wechat_unionId", DeviceUtil.getAndroidId())))
                    .append("&")
                    .append("userName=").append(Uri.encode(user.getNickname())).append("&")
                    .append("userIcon=").append(Uri.encode(userIcon));
        } else {
            sb.append(DeviceUtil.getAndroidId());
        }

        return sb.toString();
    }
}
