/*
 * Handles Xiaomi push callbacks. A click passes the extras, title and message id to
 * PushHelper.handleClickExtras. An arrival runs one of three clear actions chosen by push_action,
 * and every arrival is reported as exposed under "xiaomi". A successful register command, meaning
 * result code 0, notifies CalendarPushActions.
 */
package com.common.push.mipush;

import android.content.Context;
import android.util.Log;

import com.common.push.PushHelper;
import com.alvonix.CalendarPushActions;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiPushReceiver extends PushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Log.d(PushHelper.TAG, "onNotificationMessageClicked ： miPushMessage = " + miPushMessage);
        PushHelper.handleClickExtras(miPushMessage.getExtra(), miPushMessage.getTitle(), miPushMessage.getMessageId());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        Log.d(PushHelper.TAG, "onNotificationMessageArrived : miPushMessage = " + miPushMessage);
        // The value is null when the extras have no push_action, and the exposure below still
        // runs.
        String pushAction = miPushMessage.getExtra().get("push_action");
        if ("calendar_clear_holiday".equals(pushAction)) {
            CalendarPushActions.doCustomAction("clear_holiday");
        } else if ("calendar_clear_splash".equals(pushAction)) {
            CalendarPushActions.doCustomAction("clear_splash");
        } else if ("calendar_clear_traffic".equals(pushAction)) {
            CalendarPushActions.doCustomAction("clear_traffic");
        }
        // Unlike the JPush receivers, the clear actions here do not cancel the notification and
        // are also reported as exposed.
        CalendarPushActions.expose(PushHelper.getSourceFromAction(pushAction), "xiaomi", miPushMessage.getTitle());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushMessage) {
        Log.d(PushHelper.TAG, "onReceiveRegisterResult : miPushMessage = " + miPushMessage);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.d(PushHelper.TAG, "onCommandResult : miPushCommandMessage = " + miPushCommandMessage);
        // Only the register command is checked; results of other commands are just logged.
        if ("register".equals(miPushCommandMessage.getCommand())) {
            if (miPushCommandMessage.getResultCode() == 0) {
                CalendarPushActions.onMiPushRegistered();
            }
        }
    }
}
