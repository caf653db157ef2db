/*
 * Drives NotifySettingWeatherActivity from two entry points: the settings list row titled with the
 * weather-notify text, and the weather tab's gear. Each row of its RecyclerView flips one boolean
 * kept in Prefs, and rebuilding the screen from the same intent shows what was stored. The second
 * test also runs WeatherNotificatonService for a saved location. With both switches off it starts
 * nothing; with alerts back on it starts WeatherAlertDialogActivity and still posts no
 * notification. The helpers build and lay out a fresh screen, find a row's Switch, run the service
 * and poll for a started activity, and search a view tree for text.
 */
package com.belletro.weather.module.calendar.weather.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import android.support.v7.widget.RecyclerView;

import com.belletro.weather.module.WeatherActivity;
import com.belletro.weather.module.calendar.weather.notification.WeatherNotificatonService;
import com.belletro.weather.module.mine.MineSettingWeaActivity;
import com.belletro.weather.server.ServerRule;
import com.belletro.weather.util.LocationCache;
import com.belletro.weather.util.Prefs;
import com.belletro.weathercal.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The weather notification switches, opened from the settings list and from the weather tab's gear:
 * a row stands for one stored switch and a tap flips it; the screen reads them back and the notice
 * service follows them.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifySettingWeatherActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void tappingARowFlipsItsSwitch() {
        // opened from the settings list of the discovery tab
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        MineSettingWeaActivity settings = Robolectric.buildActivity(MineSettingWeaActivity.class,
                new android.content.Intent(app, MineSettingWeaActivity.class)).setup().get();
        RecyclerView list = settings.findViewById(R.id.setting_list);
        // A 0 spec is UNSPECIFIED; the layout that follows sizes the list so it binds and lays out
        // its rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Clicks every laid-out row that contains the text; only laid-out children are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), app.getString(R.string.weather_notify_remind))) {
                list.getChildAt(i).performClick();
            }
        }
        // Robolectric records the started screen instead of launching it; the test builds it from
        // this intent.
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity();
        NotifySettingWeatherActivity activity = Robolectric.buildActivity(NotifySettingWeatherActivity.class, opened).setup().get();
        RecyclerView rows = activity.findViewById(R.id.setting_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Three switch rows: common weather, morning and evening, and extreme alerts.
        assertEquals(3, rows.getAdapter().getItemCount());

        // morning and evening notices are off until switched on
        assertFalse(Prefs.getBoolean("key_morning_and_night_weather_notifications_switch", false));
        // Position 1 flips the morning and evening switch from its stored false to true.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(Prefs.getBoolean("key_morning_and_night_weather_notifications_switch", false));

        // extreme alerts are on until switched off
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Read with true as the default, so false here can only come from the stored value.
        assertFalse(Prefs.getBoolean("key_extreme_weather_alerts_switch", true));
    }

    private static android.widget.Switch switchOf(RecyclerView rows, int position) {
        // Only the row's direct children are searched; null is returned when the Switch sits
        // deeper or is absent.
        android.view.ViewGroup row = (android.view.ViewGroup) rows.findViewHolderForAdapterPosition(position).itemView;
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof android.widget.Switch) {
                return (android.widget.Switch) row.getChildAt(i);
            }
        }
        return null;
    }

    private static RecyclerView rows(android.content.Intent opened) {
        // Each call builds a new screen from the same intent, so the switch states it shows come
        // from what was stored.
        RecyclerView rows = Robolectric.buildActivity(NotifySettingWeatherActivity.class, opened).setup().get()
                .findViewById(R.id.setting_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    /** The notices the service gives for the located city (the stand-in server's Hangzhou has alerts). */
    private static android.content.Intent runNotices(android.app.Application app, int startId) throws Exception {
        // Starts the service with flags 0 and the given startId. It then polls up to 40 times with
        // 50 ms sleeps, about 2 seconds, and returns the first activity started, or null if none
        // started in that time.
        Robolectric.buildService(WeatherNotificatonService.class).create().startCommand(0, startId);
        android.content.Intent started = null;
        for (int i = 0; i < 40 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // Each call takes the next recorded intent off the queue, so an intent is returned
            // once only.
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void theTabsGearSwitchesAreReadBackAndSilenceTheNotices() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        org.robolectric.android.controller.ActivityController<WeatherActivity> home =
                Robolectric.buildActivity(WeatherActivity.class).setup();
        WeatherActivity main = home.get();
        main.findViewById(R.id.main_alpha_tab_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each call pops one recorded intent, so looping until null empties the queue and the
        // gear's intent becomes the next one read.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens the home opened itself
        }
        main.findViewById(R.id.weather_container_setting_img).performClick();
        android.content.Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifySettingWeatherActivity.class.getName(), opened.getComponent().getClassName());

        // common weather and extreme alerts switched off; the screen opened again shows them off
        RecyclerView rows = rows(opened);
        // Positions 0 and 2 are common weather and extreme alerts; tapping turns each off.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        rows = rows(opened);
        assertFalse(switchOf(rows, 0).isChecked());
        // Position 1 is not touched in this test and reads off as well.
        assertFalse(switchOf(rows, 1).isChecked());
        assertFalse(switchOf(rows, 2).isChecked());

        // with both off the located city gets no notice; alerts on again bring the alert dialog, still no notice
        LocationCache.saveLocation("浙江", "杭州", "西湖");
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both switches off: nothing is started within the polling time.
        assertNull(runNotices(app, 1));
        // The switch on the earlier screen is clicked directly; the rebuilt screen showing it
        // checked shows the click was stored.
        switchOf(rows, 2).performClick();
        assertTrue(switchOf(rows(opened), 2).isChecked());
        android.content.Intent dialog = runNotices(app, 2);
        assertEquals(WeatherAlertDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // Only the alert dialog came out; with common weather still off, no notification was
        // posted.
        assertTrue(shadowOf(notices).getAllNotifications().isEmpty());
        // Tears down the home screen opened at the start of this test.
        home.pause().stop().destroy();
    }

    private static boolean hasText(android.view.View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        // The search is depth-first and returns on the first match.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
