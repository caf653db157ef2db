// Stand-in for JPush's JPushMessageReceiver (push service, not rebuilt), written from its callers: the callbacks a
// push SDK makes. No push service runs here, so nothing calls them but the app itself. The defaults post a notification
// that arrives (built by getNotification) and open the app when one is tapped.
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // no push service delivers broadcasts here
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Notification notification = getNotification(context, message);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notification != null && manager != null) {
            manager.notify(message.notificationId, notification);
        }
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }

    public Notification getNotification(Context context, NotificationMessage message) {
        return null;
    }

    public void onMessage(Context context, CustomMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onConnected(Context context, boolean connected) {
    }

    public void onCommandResult(Context context, CmdMessage message) {
    }
}
