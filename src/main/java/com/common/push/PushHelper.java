package com.common.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.belletro.weather.App;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.common.push.model.PushInfo;
import com.google.gson.Gson;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Shared handling of push messages from every channel: duplicate detection by message id, the
 * analytics source of an action, and opening what a tapped notification points at.
 */
public class PushHelper {
    public static final String TAG = "CalendarPush";

    private static final String PREFS = "push_messages";
    private static final String KEY_HANDLED = "handled_ids";
    private static final int MAX_HANDLED = 50;
    /** The app's web page screen, named so this module needs none of the app's screens to build. */
    private static final String BROWSER = "com.belletro.weather.module.browser.BrowserActivity";

    /**
     * True when this message id was seen before; otherwise the id is recorded and false returned,
     * so a message delivered twice (broadcast and callback) is handled once.
     */
    public static synchronized boolean isHandledMessage(Context context, String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_HANDLED, "");
        List<String> ids = new ArrayList<>(Arrays.asList(TextUtils.split(stored, ",")));
        if (ids.contains(msgId)) {
            return true;
        }
        ids.add(msgId);
        while (ids.size() > MAX_HANDLED) {
            ids.remove(0);
        }
        prefs.edit().putString(KEY_HANDLED, TextUtils.join(",", ids)).apply();
        return false;
    }

    /**
     * The analytics source of a push action ("calendar_weather" gives "weather"); empty actions
     * give "default".
     */
    public static String getSourceFromAction(String pushAction) {
        if (TextUtils.isEmpty(pushAction)) {
            return "default";
        }
        return pushAction.startsWith("calendar_") ? pushAction.substring("calendar_".length()) : pushAction;
    }

    /**
     * Opens the target of a tapped notification, in this order: deep link (in its app, else the
     * app is started, else its web page), an intent uri inside this app, a web page, an apk
     * download link; with none of them the app is started.
     */
    public static void handleClickExtras(Map<String, String> extras, String title, String msgId) {
        Context context = App.instance;
        PushInfo info = extras == null ? new PushInfo() : new Gson().fromJson(new Gson().toJson(extras), PushInfo.class);
        Log.d(TAG, "handleClickExtras: msgId=" + msgId + ", action=" + info.push_action);
        AnalyticsTracker.obtain("PushClk", EventLabels.EventTypes.CLICK)
                .addProp("source", getSourceFromAction(info.push_action))
                .addProp("title", title == null ? "" : title)
                .send();

        if (!TextUtils.isEmpty(info.deep_link_url) && openDeepLink(context, info)) {
            return;
        }
        if (!TextUtils.isEmpty(info.intent_url) && openInnerIntent(context, info.intent_url)) {
            return;
        }
        if (!TextUtils.isEmpty(info.web_url)) {
            openWeb(context, info.web_url, TextUtils.isEmpty(info.title) ? title : info.title);
            return;
        }
        if (!TextUtils.isEmpty(info.apk_download_url)
                && startIfResolvable(context, new Intent(Intent.ACTION_VIEW, Uri.parse(info.apk_download_url)))) {
            return;
        }
        launchApp(context, context.getPackageName());
    }

    private static boolean openDeepLink(Context context, PushInfo info) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.deep_link_url));
        if (!TextUtils.isEmpty(info.package_name)) {
            intent.setPackage(info.package_name);
        }
        if (startIfResolvable(context, intent)) {
            return true;
        }
        if (!TextUtils.isEmpty(info.package_name) && launchApp(context, info.package_name)) {
            return true;
        }
        return false;
    }

    private static boolean openInnerIntent(Context context, String uri) {
        try {
            Intent intent = Intent.parseUri(uri, 0);
            // Kept inside this app, like the server jumps of JumpUtil.
            intent.setPackage(context.getPackageName());
            if (intent.getComponent() != null) {
                intent.setComponent(new ComponentName(context.getPackageName(), intent.getComponent().getClassName()));
            }
            return startIfResolvable(context, intent);
        } catch (URISyntaxException e) {
            Log.d(TAG, "bad intent uri " + uri);
            return false;
        }
    }

    private static void openWeb(Context context, String url, String title) {
        Intent intent = new Intent().setClassName(context, BROWSER);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("from", "push");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    private static boolean startIfResolvable(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
