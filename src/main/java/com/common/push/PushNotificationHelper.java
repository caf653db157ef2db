/*
 * Shows and cancels push message notifications on a single channel. Every entry point goes through
 * manager. On Android 8.0 and later, manager creates the channel, named after the app, whenever it
 * is missing, so a notification is never posted to a channel that doesn't exist.
 */
package com.common.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Builds, shows and cancels the notifications of push messages (one channel "push").
 */
public class PushNotificationHelper {
    private static final String CHANNEL_ID = "push";

    private static NotificationManager manager(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotificationChannel exists only from API 26, so the version is checked first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(AppResources.StringResources.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return manager;
    }

    public static Notification buildNotification(Context context, String title, String content, PendingIntent clickIntent) {
        // Called only for its side effect of making sure the channel exists.
        manager(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        // Without it, tapping the notification opens nothing.
        if (clickIntent != null) {
            builder.setContentIntent(clickIntent);
        }
        return builder.build();
    }

    public static void showNotification(Context context, int notificationId, String title, String content, PendingIntent clickIntent) {
        // Posting under an id replaces an earlier notification with the same id, and
        // cancelNotification removes it by that id.
        manager(context).notify(notificationId, buildNotification(context, title, content, clickIntent));
    }

    public static void cancelNotification(Context context, int notificationId) {
        manager(context).cancel(notificationId);
    }
}
