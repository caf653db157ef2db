package com.alvonix.calendar.data;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import com.belletro.weather.module.account.SessionManager;
import com.belletro.weathercal.R;

import org.litepal.crud.LitePalSupport;

/**
 * One message of the feedback chat, stored with LitePal under the session token. type is the
 * sender (1 the user, 2 the platform, 3 support); msg_type is what it holds (1 text, 2 a picture
 * url in content).
 */
public class FeedBack extends LitePalSupport {
    public static final int TYPE_PLATFORM = 2;
    public static final int MSG_WORD = 1;

    public long id;
    public String content;
    public long time;
    public String token;
    public int type;
    @SerializedName("msg_type")
    public int msgType = MSG_WORD;
    /** True only for the welcome message the app puts in an empty chat. */
    public boolean defaultMsg;

    /** The platform's welcome message, shown while the chat has no messages. */
    public static FeedBack makeDefault(Context context) {
        FeedBack feedBack = new FeedBack();
        feedBack.content = context.getString(R.string.feedback_default_message);
        feedBack.token = SessionManager.getToken();
        feedBack.type = TYPE_PLATFORM;
        feedBack.msgType = MSG_WORD;
        feedBack.defaultMsg = true;
        return feedBack;
    }

    public long getTime() {
        return time;
    }

    public boolean isDefaultMsg() {
        return defaultMsg;
    }

    public boolean isWord() {
        return msgType == MSG_WORD;
    }
}
