/*
 * Handles JPush SDK callbacks for notifications, registration and tags. An arriving notification
 * is first checked against PushHelper by message id: a repeat is only cancelled. Otherwise its
 * extras JSON is parsed into PushInfo, and three clear actions run silently and remove the
 * notification, while other actions get the SDK's default handling plus an exposure report. Opened
 * notifications convert their extras to a string map for PushHelper.handleClickExtras.
 * getNotification builds every notification through PushNotificationHelper.
 */
package com.common.push.jpush;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.common.push.PushNotificationHelper;
import com.common.push.PushHelper;
import com.common.push.model.PushInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvonix.CalendarPushActions;

import java.util.Map;

public class CustomJPushMessageReceiver extends JPushMessageReceiver {
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Log.d(PushHelper.TAG, "---onNotifyMessageArrived---");
        String extra = message.notificationExtras;
        int notificationId = message.notificationId;
        if (!PushHelper.isHandledMessage(context, message.msgId)) {
            // With empty extras nothing more happens: neither super nor the exposure report runs.
            if (!TextUtils.isEmpty(extra)) {
                PushInfo pushInfo = new Gson().fromJson(extra, PushInfo.class);
                // Each clear action cancels its notification right after running, so the user
                // never sees it.
                if ("calendar_clear_holiday".equals(pushInfo.push_action)) {
                    CalendarPushActions.doCustomAction("clear_holiday");
                    PushNotificationHelper.cancelNotification(context, notificationId);
                } else if ("calendar_clear_splash".equals(pushInfo.push_action)) {
                    CalendarPushActions.doCustomAction("clear_splash");
                    PushNotificationHelper.cancelNotification(context, notificationId);
                } else if ("calendar_clear_traffic".equals(pushInfo.push_action)) {
                    CalendarPushActions.doCustomAction("clear_traffic");
                    PushNotificationHelper.cancelNotification(context, notificationId);
                } else {
                    super.onNotifyMessageArrived(context, message);
                    // The exposure source comes from push_action through PushHelper, with the
                    // channel fixed to "jpush".
                    CalendarPushActions.expose(PushHelper.getSourceFromAction(pushInfo.push_action), "jpush", message.notificationTitle);
                }

            }
        } else PushNotificationHelper.cancelNotification(context, notificationId);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        Log.d(PushHelper.TAG, "---onMessage---");
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
        Log.d("baishi", "---onCheckTagOperatorResult---" + jPushMessage);
    }

    @Override
    public void onConnected(Context context, boolean b) {
        super.onConnected(context, b);
        Log.d(PushHelper.TAG, "---onConnected---" + b);
        // Registration is reported only when the connection comes up, not when it drops.
        if (b) {
            CalendarPushActions.onPushRegistered();
        }
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        // Only error codes 6002 and 6024 are forwarded as a tag failure; all other results are
        // ignored.
        if (jPushMessage.getErrorCode() == 6002 || jPushMessage.getErrorCode() == 6024) {
            CalendarPushActions.onTagOperationFailed();
        }
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.d(PushHelper.TAG, "---onNotifyMessageOpened---");
        // The extras must be a flat JSON object whose values convert to strings to fit this map
        // type.
        Map<String, String> map = new Gson().fromJson(message.notificationExtras, new TypeToken<Map<String, String>>() {
        }.getType());
        PushHelper.handleClickExtras(map, message.notificationTitle, message.msgId);
        super.onNotifyMessageOpened(context, message);
    }

    @Override
    public Notification getNotification(Context context, NotificationMessage notificationMessage) {
        // Passes only the title and content, with null for the last argument.
        return PushNotificationHelper.buildNotification(context, notificationMessage.notificationTitle, notificationMessage.notificationContent, null);
    }
}
