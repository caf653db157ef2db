/*
 * Exercises WeatherNotificatonService end to end. Before each test, locate() records 浙江/杭州/西湖 as
 * the located city in both LocationCache and WeatherCityManager, and forgetCities empties the
 * manager after. The test builds WeatherActivity to capture the service's start intent and runs
 * the service by hand. It follows each intent the service leaves, the alert dialog, the
 * notification's content intent and the dialog's detail page, by building the activity each one
 * names. A second run must start nothing, because the alert was already raised.
 */
package com.belletro.weather.module.calendar.weather.notification;

import static com.belletro.weathercal.MainLooper.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belletro.weather.module.WeatherActivity;
import com.belletro.weather.module.calendar.weather.data.WeatherCityManager;
import com.belletro.weather.module.calendar.weather.home.AlertWeatherActivity;
import com.belletro.weather.module.calendar.weather.home.WeatherAlertDialogActivity;
import com.belletro.weather.module.calendar.weather.home.WeatherDetailDTO;
import com.belletro.weather.module.calendar.weather.home.WeatherMainActivity;
import com.belletro.weather.server.ServerRule;
import com.belletro.weather.util.LocationCache;
import com.belletro.weathercal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Weather notices: the calendar tab starts the notice service; a new extreme weather alert of the
 * located city (the stand-in server's forecast for Hangzhou carries two) opens the alert dialog, once;
 * the dialog leads to the alert's detail page, and the weather notice to the full-screen weather of
 * the located city.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherNotificatonServiceTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void locate() {
        forgetCities();
        // Both stores receive the same place, so the service and the city manager agree on the
        // located city.
        LocationCache.saveLocation("浙江", "杭州", "西湖");
        WeatherCityManager.getInstance().updateLocation("浙江", "杭州", "西湖");
    }

    @After
    public void forgetCities() {
        for (WeatherDetailDTO city : new ArrayList<>(WeatherCityManager.getInstance().getCityList())) {
            WeatherCityManager.getInstance().removeCity(city);
        }
    }

    /**
     * Polls up to 100 times with 50 ms real sleeps, idling the main looper each time, and returns
     * null if nothing was started within about five seconds.
     */
    private static Intent nextStarted(Application app) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void aNewAlertOpensTheAlertDialogOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the calendar tab starts the service a second after its loads
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        org.robolectric.android.controller.ActivityController<WeatherActivity> home =
                Robolectric.buildActivity(WeatherActivity.class).setup();
        // Two seconds of looper time pass the delay before the tab starts the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent start = shadowOf(app).getNextStartedService();
        // Skips the other services started at launch until the notice service's intent. It throws
        // if that intent never appears.
        while (!WeatherNotificatonService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertEquals("home_activity", start.getStringExtra("from"));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens the home opened itself
        }
        // Runs the service with the captured intent, so its "from" extra is present, using flags 0
        // and start id 1.
        Robolectric.buildService(WeatherNotificatonService.class, start).create().startCommand(0, 1);
        Intent dialog = nextStarted(app);
        assertEquals(WeatherAlertDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("杭州市气象台发布大雾黄色预警", dialog.getStringExtra("title"));
        assertEquals("1202", dialog.getStringExtra("alertCode"));

        // the weather notice opens the full-screen weather
        android.app.Notification notice = shadowOf((android.app.NotificationManager) app.getSystemService(
                android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The saved intent shows where a tap on the notice leads without sending it.
        Intent weather = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(WeatherMainActivity.class.getName(), weather.getComponent().getClassName());
        WeatherMainActivity host = Robolectric.buildActivity(WeatherMainActivity.class, weather).setup().get();
        TextView temperature = host.findViewById(R.id.weather_view_current_temp);
        awaitMain(() -> temperature.getText().length() > 0);
        assertEquals("西湖", ((TextView) host.findViewById(R.id.weather_container_title)).getText().toString());
        // The notice title must begin with the county, a space and the same temperature the host
        // page shows.
        assertTrue(notice.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString()
                .startsWith("西湖 " + temperature.getText()));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens the host opened itself
        }

        // the dialog shows the alert, and its button opens the alert's detail page
        WeatherAlertDialogActivity shown = Robolectric.buildActivity(WeatherAlertDialogActivity.class, dialog).setup().get();
        // The dialog activity shows its alert in a Dialog, and getLatestDialog returns the one it
        // just showed.
        android.app.Dialog alert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("杭州市气象台发布大雾黄色预警", ((TextView) alert.findViewById(R.id.weather_alert_dialog_title)).getText().toString());
        alert.findViewById(R.id.weather_alert_dialog_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The button both finishes the dialog activity and starts the detail page, which is read
        // next.
        assertTrue(shown.isFinishing());
        Intent details = shadowOf(shown).getNextStartedActivity();
        AlertWeatherActivity page = Robolectric.buildActivity(AlertWeatherActivity.class, details).setup().get();
        assertEquals("预计今天上午部分地区将出现能见度小于500米的浓雾，请注意交通安全。", ((TextView) page.findViewById(R.id.weather_alert_detail)).getText().toString());

        // A second run without the start intent and with start id 2 must start no activity, since
        // the same alert was already raised.
        Robolectric.buildService(WeatherNotificatonService.class).create().startCommand(0, 2);
        assertNull(nextStarted(app));
        home.pause().stop().destroy();
    }
}
