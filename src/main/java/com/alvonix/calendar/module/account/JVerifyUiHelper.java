package com.alvonix.calendar.module.account;

import android.app.Activity;

import cn.jiguang.verifysdk.api.JVerifyUIConfig;

/**
 * The look of the one-tap (local number) login page and the actions its own buttons lead to. The
 * sign-in service here is a stand-in that shows no page, so the config carries no custom views.
 */
public class JVerifyUiHelper {

    /** What the page's WeChat, close and back buttons do. */
    public interface JVerifyUiCallback {
        void onWeixinLoginClick();

        void onCloseClick();

        void onBackClick();
    }

    public static JVerifyUIConfig buildUiConfig(Activity activity, JVerifyUiCallback callback) {
        return new JVerifyUIConfig.Builder().build();
    }
}
