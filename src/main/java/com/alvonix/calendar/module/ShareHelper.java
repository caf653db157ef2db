package com.alvonix.calendar.module;

import android.app.Activity;

import com.belletro.weather.module.WeChatShareHelper;

/**
 * The other version's share entry: web pages to a WeChat chat or to Moments. Hands on to the main
 * version's WeChatShareHelper, which holds the WeChat connection between init/attach and
 * release/detach.
 */
public class ShareHelper {
    private static final ShareHelper INSTANCE = new ShareHelper();

    public static ShareHelper getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        WeChatShareHelper.getInstance().register(activity);
    }

    public void attach(Activity activity) {
        init(activity);
    }

    public void release() {
        WeChatShareHelper.getInstance().release();
    }

    public void detach() {
        release();
    }

    /** iconRes is the picture used when imageUrl is empty; -1 for none. */
    public void shareToWechat(Activity activity, String title, String url, String imageUrl, String desc, int iconRes) {
        WeChatShareHelper.getInstance().shareWebPageToSessionOrRes(activity, title, url, imageUrl, desc, iconRes);
    }

    public void shareToWeChat(Activity activity, String title, String url, String imageUrl, String desc) {
        shareToWechat(activity, title, url, imageUrl, desc, -1);
    }

    public void shareToMoments(Activity activity, String title, String url, String imageUrl, String desc, int iconRes) {
        WeChatShareHelper.getInstance().shareWebPageToTimelineOrRes(activity, title, url, imageUrl, desc, iconRes);
    }

    public void shareToMoments(Activity activity, String title, String url, String imageUrl, String desc) {
        shareToMoments(activity, title, url, imageUrl, desc, -1);
    }

    public void shareToWechatCircle(Activity activity, String title, String url, String imageUrl, String desc, int iconRes) {
        shareToMoments(activity, title, url, imageUrl, desc, iconRes);
    }
}
