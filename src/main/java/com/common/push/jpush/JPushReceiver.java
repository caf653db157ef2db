/*
 * Broadcast receiver that processes raw JPush intents itself. A registration intent notifies
 * CalendarPushActions. A received notification is checked for push_action in its extras JSON:
 * three clear actions run silently and cancel it, and any other is shown through
 * PushNotificationHelper with a PendingIntent that broadcasts back here under
 * CALENDAR_NOTIFICATION_CLICKED_ACTION. That click broadcast flattens the extras into a string map
 * for PushHelper.handleClickExtras. Every exception in onReceive is caught and logged.
 */
package com.common.push.jpush;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.common.push.AppResources;
import com.common.push.PushNotificationHelper;
import com.common.push.PushHelper;
import com.alvonix.CalendarPushActions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * Shares PushHelper's tag so all push logs filter together.
     */
    private static final String TAG = PushHelper.TAG;

    /**
     * Used both when building the click PendingIntent and in the switch below, so the two must
     * stay identical.
     */
    public static final String CALENDAR_NOTIFICATION_CLICKED_ACTION =
            "cn.jpush.android.intent.CALENDAR_NOTIFICATION_CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        try {
            Bundle bundle = intent.getExtras();
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ",bundle=" + bundle);
            if (null != bundle)
                Log.d(TAG, ", extras: " + printBundle(bundle));

            // A null action throws inside the switch and lands in the outer catch.
            switch (action) {
                case "cn.jpush.android.intent.REGISTRATION":
                    CalendarPushActions.onPushRegistered();
                    break;
                case "cn.jpush.android.intent.NOTIFICATION_RECEIVED":
                    // A null bundle fails here with an exception that the outer catch handles. The
                    // defaults below are a message id of "-1", the app name as title and empty
                    // content.
                    int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                    String msgId = bundle.getString("cn.jpush.android.MSG_ID", "-1");
                    String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", context.getString(AppResources.StringResources.app_name));
                    String content = bundle.getString("cn.jpush.android.ALERT", "");

                    Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
                    // 获取消息附加信息
                    String pushAction = "";
                    // Looks only for push_action. With invalid JSON or no such key, pushAction
                    // stays empty and the notification is shown as a normal one.
                    if (null != bundle && !TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                        try {
                            JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                            Iterator<String> it = jsonObject.keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                if (key.equals("push_action")) {
                                    pushAction = jsonObject.optString(key);
                                    break;
                                }
                            }

                        } catch (JSONException e) {
                            Log.e(TAG, "Get message extra JSON error!");
                        }
                    }
                    if (pushAction.equals("calendar_clear_holiday")) {
                        CalendarPushActions.doCustomAction("clear_holiday");
                        PushNotificationHelper.cancelNotification(context, notificationId);
                    } else if (pushAction.equals("calendar_clear_splash")) {
                        CalendarPushActions.doCustomAction("clear_splash");
                        PushNotificationHelper.cancelNotification(context, notificationId);
                    } else if (pushAction.equals("calendar_clear_traffic")) {
                        CalendarPushActions.doCustomAction("clear_traffic");
                        PushNotificationHelper.cancelNotification(context, notificationId);
                    } else {
                        // The notification id doubles as the PendingIntent request code, so each
                        // id gets its own click intent.
                        PushNotificationHelper.showNotification(
                                context, notificationId, title, content, createClickPendingIntent(context, bundle, notificationId, msgId));
                        CalendarPushActions.expose(PushHelper.getSourceFromAction(pushAction), "jpush", title);
                    }
                    break;
                case CALENDAR_NOTIFICATION_CLICKED_ACTION:
                    // A click whose extras are missing or empty is ignored.
                    if (bundle != null && !TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                        try {
                            Map<String, String> extras = new HashMap<>();
                            JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                            Iterator<String> it = jsonObject.keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                extras.put(key, jsonObject.optString(key));
                            }
                            // The title falls back to the app name. The message id comes from the
                            // "msg_id" extra that createClickPendingIntent adds.
                            PushHelper.handleClickExtras(extras,
                                    bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", context.getString(AppResources.StringResources.app_name)), intent.getStringExtra("msg_id"));
                        } catch (JSONException e) {
                            Log.e(TAG, "Get message extra JSON error!");
                        }
                    }
                    break;
                default:
                    Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
                    break;
            }
        } catch (Exception e) {
            // Logs at debug level only, so failures here are silent in release logs.
            Log.d(TAG, "exception=" + e.getMessage());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Reads NOTIFICATION_ID as an int and CONNECTION_CHANGE as a boolean. It expands the
        // extras JSON into one line per inner key, skips empty extras with a log, and prints every
        // other key with its generic value.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }

        return sb.toString();
    }

    /**
     * Builds an explicit broadcast to this receiver that carries every original extra plus
     * "msg_id". Because FLAG_UPDATE_CURRENT is used, a second notification with the same request
     * code, for example id 7 twice, replaces the extras of the earlier one. FLAG_IMMUTABLE sets
     * the mutability flag that apps targeting Android 12 or higher must give.
     */
    public static PendingIntent createClickPendingIntent(final Context context, final Bundle bundle, final int requestCode, final String msgId) {
        Intent clickIntent = new Intent(context, JPushReceiver.class);
        clickIntent.setAction(CALENDAR_NOTIFICATION_CLICKED_ACTION);
        clickIntent.putExtra("msg_id", msgId);
        clickIntent.putExtras(bundle);
        return PendingIntent.getBroadcast(context, requestCode, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
