package com.alvonix.calendar.module.game;

import android.text.TextUtils;

import com.alvonix.calendar.data.account.User;
import com.belletro.weather.util.Prefs;

import java.util.HashMap;
import java.util.Map;

/**
 * The early-rising game's sign-in state, kept in the preferences: the game user (the account's
 * WeChat user), its token, and the WeChat open id and user info the game was joined with.
 */
public class GameConfig {
    private static final String KEY_USER = "game_user";
    private static final String KEY_TOKEN = "game_token";
    private static final String KEY_OPEN_ID = "game_open_id";
    private static final String KEY_USER_INFO = "game_user_info";

    public static void saveUser(User user) {
        Prefs.putObject(KEY_USER, user);
    }

    public static User getUser() {
        Object user = Prefs.getObject(KEY_USER);
        return user instanceof User ? (User) user : null;
    }

    public static void saveToken(String token) {
        Prefs.put(KEY_TOKEN, token == null ? "" : token);
    }

    public static String getToken() {
        return Prefs.getString(KEY_TOKEN, "");
    }

    /** The token the game server knows the WeChat user by. */
    public static String getWxToken() {
        return getToken();
    }

    public static String getUserId() {
        User user = getUser();
        return user == null || user.getUid() == null ? "" : user.getUid();
    }

    public static String getGameId() {
        return getUserId();
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken()) && getUser() != null;
    }

    public static void setOpenId(String openId) {
        Prefs.put(KEY_OPEN_ID, openId == null ? "" : openId);
    }

    public static void setUserInfo(String userInfo) {
        Prefs.put(KEY_USER_INFO, userInfo == null ? "" : userInfo);
    }

    /** Query of the game's order requests: the game token and user id. */
    public static Map<String, String> getRequestParam() {
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("uid", getUserId());
        return params;
    }
}
