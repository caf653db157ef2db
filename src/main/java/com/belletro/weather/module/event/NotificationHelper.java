/*
 * Turns a due event into a notification that opens a screen when tapped. showEventNotification
 * builds an activity intent chosen by event type, wraps it in a PendingIntent, and passes title
 * and time text to showNotification. On API 26 and above showNotification uses the platform
 * builder with a channel, and below that the support builder. The NotificationManager is fetched
 * once and cached in a static field. That first fetch also creates the channel, whose id is the
 * package name, the same id buildNotification uses.
 */
package com.belletro.weather.module.event;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.belletro.weather.App;
import com.belletro.weather.bean.Birthday;
import com.belletro.weather.module.remind.BirthdayWeaActivity;
import com.belletro.weather.module.remind.details.WeaAlarmDetailsActivity;
import com.belletro.weather.util.DateUtil;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Event;

public class NotificationHelper {
    /**
     * Shared by all calls for the life of the process; the Context passed on first use supplies
     * the service.
     */
    private static NotificationManager notificationManager;

    /**
     * The channel is created only on the call that fills the cache. Its high importance applies to
     * every notification posted through it.
     */
    private static NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String packageName = context.getPackageName();
                String appName = context.getString(R.string.app_name);
                NotificationChannel notificationChannel = new NotificationChannel(packageName, appName, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        return notificationManager;
    }

    /**
     * Uses the two-argument Builder constructor, which needs API 26, so only the O branch of
     * showNotification calls it. Auto-cancel removes the notification once it is tapped.
     */
    public static Notification.Builder buildNotification(Context context,String title, String text, PendingIntent intent) {
        return new Notification.Builder(context,context.getPackageName())
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.mipmap.ic_laungher_wea)
                .setAutoCancel(true)
                .setChannelId(context.getPackageName())
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(intent);
    }

    /**
     * Pre-O path with no channel; sound, auto-cancel and tap intent match the platform builder.
     */
    public static NotificationCompat.Builder buildCompatNotification(Context context, String title, String text, PendingIntent intent) {
        return new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.mipmap.ic_laungher_wea)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(intent);
    }

    /**
     * A later call with the same id replaces the notification already shown under that id.
     */
    public static void showNotification(Context context, int id, String title, String text, PendingIntent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = buildNotification(context,title, text, intent).build();
            getNotificationManager(context).notify(id,notification);
        } else {
            Notification notification = buildCompatNotification(context, title, text, intent).build();
            getNotificationManager(context).notify(id, notification);
        }
    }

    /**
     * Birthdays open the birthday screen with show_type 2, the event id and a Birthday object;
     * every other event opens the details screen with its id in a bundle.
     */
    public static void showEventNotification(Event event) {
        int eventId = event.getId();
        Intent targetIntent;
        if (event.getEventType() == Event.EVENT_TYPE_BIRTHDAY) {
            targetIntent = new Intent(App.instance, BirthdayWeaActivity.class);
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            targetIntent.putExtra("show_type", 2);
            targetIntent.putExtra("event_id", eventId);
            Birthday birthday = Birthday.parse(event.getRemark());
            // When the remark does not parse, a Birthday is built from the title, the formatted
            // start time and the lunar flag.
            if (birthday == null) {
                birthday = new Birthday();
                birthday.name = event.getTitle();
                birthday.date = DateUtil.formatDate(event.getStartTime(), "yyyy年MM月dd日 HH:mm");
                birthday.dealBirthdayTime(App.instance, event.getStartTime().getTime(), event.getIsLunar());
            }
            targetIntent.putExtra("birthday", birthday);

        } else {
            targetIntent = new Intent(App.instance, WeaAlarmDetailsActivity.class);
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putInt("remind_events_id", eventId);
            targetIntent.putExtras(bundle);
        }
        // The event id is the request code, so each event keeps its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its extras on reuse.
        PendingIntent targetPendingIntent = PendingIntent.getActivity(App.instance, eventId, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // All-day events show the fixed label 全天; other events show the start time as HH:mm.
        String text = event.getIsAllDay() ? "全天" : DateUtil.formatMillis(event.getStartTime().getTime(), "HH:mm");
        showNotification(App.instance, event.getId(), event.getTitle(), text, targetPendingIntent);
    }
}
