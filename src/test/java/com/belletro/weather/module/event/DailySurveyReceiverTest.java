/*
 * Robolectric tests run DailySurveyReceiver by hand. Given an intent with no component, it fetches
 * today's survey from the ServerRule's handlers into Prefs and schedules a reminder. Given that
 * reminder's own intent, it posts the notification and empties the cached title. The Prefs keys
 * "daily_test_title" and "daily_test_id" are the shared state the tests poll, since the fetch
 * answers off the main thread. The After method clears DailySurveyFetcher's static instance by
 * reflection, so each test gets a fetcher built on its own application.
 */
package com.belletro.weather.module.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.belletro.weather.module.daily.DailySurveyFetcher;
import com.belletro.weather.module.note.patternlockview.channel.NotificationChannels;
import com.belletro.weather.server.ServerRule;
import com.belletro.weather.util.Prefs;

import java.util.Calendar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetwork;

/**
 * The daily test alarm: fetch and cache today's test and schedule its reminder, then notify it;
 * without a network it waits for one.
 */
@RunWith(RobolectricTestRunner.class)
public class DailySurveyReceiverTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @After
    public void stopServer() throws Exception {
        // the fetcher keeps the application it was made with
        java.lang.reflect.Field instance = DailySurveyFetcher.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void theFetchedTestIsRemindedAtSevenAndThenNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        new DailySurveyReceiver().onReceive(app, new Intent());
        // This polls up to 100 times at 50 ms. An empty title means the fetched survey has not
        // been stored yet.
        for (int i = 0; i < 100 && Prefs.getString("daily_test_title", "").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Which season are you?", Prefs.getString("daily_test_title", ""));
        assertEquals(7, Prefs.getInt("daily_test_id", 0));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));

        // Feeding back the alarm's own saved intent makes the receiver notify, where the bare
        // intent above made it fetch.
        new DailySurveyReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationChannels.getChannelId());
        assertNotNull(shown);
        assertEquals("Which season are you?", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("", Prefs.getString("daily_test_title", ""));
        // the next fetch comes at some time before the next reminder at seven
        long next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime;
        // The next fetch alarm must lie between now, less a second of slack, and the reminder that
        // just fired.
        assertTrue(next >= System.currentTimeMillis() - 1000 && next <= alarm.triggerAtTime);
    }

    @Test
    public void withoutANetworkTheTestIsFetchedOnceOneComes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the receiver stores nothing and instead registers exactly one
        // network callback.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        new DailySurveyReceiver().onReceive(app, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", Prefs.getString("daily_test_title", ""));
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            // The shadow does not call network callbacks by itself, so onAvailable is invoked by
            // hand after restoring the original NetworkInfo. This plays the network coming back.
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        for (int i = 0; i < 100 && Prefs.getString("daily_test_title", "").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Which season are you?", Prefs.getString("daily_test_title", ""));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // After the delayed fetch, the scheduled alarm again targets DailySurveyReceiver, as on
        // the online path.
        assertEquals(DailySurveyReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
