package com.belletro.weather.module.calendar.weather.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belletro.weather.module.calendar.weather.home.AlertWeatherActivity;
import com.belletro.weather.module.calendar.weather.home.WeatherAlertDialogActivity;
import com.belletro.weather.module.calendar.weather.home.WeatherMainActivity;
import com.belletro.weather.server.ServerRule;
import com.belletro.weather.util.LocationCache;
import com.belletro.weathercal.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Weather notices: a new extreme weather alert of the located city opens the alert dialog, once;
 * the dialog leads to the alert's detail page, and the weather notice to the full-screen weather.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherNotificatonServiceTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void startServer() throws Exception {
        server.register("/api/v1/weather/getweatherforpush", (request, s) -> {
            JsonObject weather = new JsonObject();
            weather.addProperty("county", request.param("county"));
            weather.addProperty("temperature", 31);
            weather.addProperty("weathercondesc", "晴");
            JsonObject alert = new JsonObject();
            JsonArray content = new JsonArray();
            JsonObject heat = new JsonObject();
            heat.addProperty("code", "0703");
            heat.addProperty("title", request.param("county") + "高温橙色预警");
            heat.addProperty("description", "最高气温将升至37℃以上");
            heat.addProperty("pubtimestamp", 1765000000L);
            content.add(heat);
            alert.add("content", content);
            weather.add("alert", alert);
            return weather;
        });
        LocationCache.saveLocation("浙江", "杭州", "西湖");
    }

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
        Robolectric.buildService(WeatherNotificatonService.class).create().startCommand(0, 1);
        Intent dialog = nextStarted(app);
        assertEquals(WeatherAlertDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("西湖高温橙色预警", dialog.getStringExtra("title"));
        assertEquals("0703", dialog.getStringExtra("alertCode"));

        // the weather notice opens the full-screen weather
        android.app.Notification notice = shadowOf((android.app.NotificationManager) app.getSystemService(
                android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(WeatherMainActivity.class.getName(),
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());

        // the dialog shows the alert, and its button opens the alert's detail page
        WeatherAlertDialogActivity shown = Robolectric.buildActivity(WeatherAlertDialogActivity.class, dialog).setup().get();
        android.app.Dialog alert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("西湖高温橙色预警", ((TextView) alert.findViewById(R.id.weather_alert_dialog_title)).getText().toString());
        alert.findViewById(R.id.weather_alert_dialog_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.isFinishing());
        Intent details = shadowOf(shown).getNextStartedActivity();
        AlertWeatherActivity page = Robolectric.buildActivity(AlertWeatherActivity.class, details).setup().get();
        assertEquals("最高气温将升至37℃以上", ((TextView) page.findViewById(R.id.weather_alert_detail)).getText().toString());

        Robolectric.buildService(WeatherNotificatonService.class).create().startCommand(0, 2);
        assertNull(nextStarted(app));
    }
}
