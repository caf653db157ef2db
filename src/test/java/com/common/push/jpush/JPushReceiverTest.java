/*
 * Sends broadcasts carrying the JPush SDK's notification-received action and extras to this app's
 * package, so the receiver declared in the manifest handles them as on a phone. Assertions then
 * read preferences and the shadow NotificationManager. Command actions must clear stored values
 * and post nothing under their notification id. A web action must post a notification whose
 * content intent, once sent, starts the browser screen with the page's url.
 */
package com.common.push.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belletro.weather.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push arrivals and taps, sent to the manifest's JPush receiver as the push SDK sends them. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Each arrival gets its own message id, built from the notification id, so successive arrivals
     * in one test are separate messages.
     */
    private void arrive(int id, String extra) {
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(app.getPackageName());
        intent.putExtra("cn.jpush.android.NOTIFICATION_ID", id);
        intent.putExtra("cn.jpush.android.MSG_ID", "msg" + id);
        intent.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "Festival");
        intent.putExtra("cn.jpush.android.ALERT", "Tomorrow is a holiday");
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling the main looper runs the receiver before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clearSplashCommandDropsTheSplashCacheAndShowsNothing() {
        // The splash cache time lies in the future, so it only reads back as zero if the command
        // removed or reset it.
        Prefs.put("splash_cache_10701", System.currentTimeMillis() + 100000L);
        Prefs.put("ad_limit_time", 3);

        arrive(7, "{\"push_action\":\"calendar_clear_splash\"}");

        assertEquals(0L, Prefs.getLong("splash_cache_10701", 0L));
        assertEquals(0, Prefs.getInt("ad_limit_time", 0));
        // A command message posts no notification under its id.
        assertNull(shadowOf(notifications).getNotification(7));
    }

    @Test
    public void clearHolidayAndTrafficCommandsDropWhatTheCalendarKeeps() {
        Prefs.putLong("holiday_version", System.currentTimeMillis());
        Prefs.putString("traffic_city", "北京");
        // The restriction key carries the city name, and the traffic command is expected to remove
        // it.
        Prefs.putString("traffic_restriction_北京", "kept");

        arrive(9, "{\"push_action\":\"calendar_clear_holiday\"}");
        arrive(10, "{\"push_action\":\"calendar_clear_traffic\"}");

        assertEquals(0L, Prefs.getLong("holiday_version", 0L));
        assertNull(Prefs.getString("traffic_restriction_北京", null));
        assertNull(shadowOf(notifications).getNotification(9));
        assertNull(shadowOf(notifications).getNotification(10));
    }

    @Test
    public void tappingAWebMessageOpensItsPageInTheBrowserScreen() throws Exception {
        arrive(8, "{\"push_action\":\"calendar_web\",\"web_url\":\"http://pages.example/festival.html\"}");

        Notification shown = shadowOf(notifications).getNotification(8);
        assertNotNull(shown);
        assertEquals("Tomorrow is a holiday", shadowOf(shown).getContentText().toString());

        // Sending the PendingIntent records the start on the application's shadow once the looper
        // has been idled.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.belletro.weather.module.browser.BrowserActivity", opened.getComponent().getClassName());
        assertEquals("http://pages.example/festival.html", opened.getStringExtra("url"));
    }
}
