package com.belletro.weather.module.calendar.weather.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belletro.weather.module.calendar.weather.home.WeatherAlertDialogActivity;
import com.belletro.weather.server.StandInServer;
import com.belletro.weather.util.LocationCache;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Weather notices: a new extreme weather alert of the located city opens the alert dialog, once. */
@RunWith(RobolectricTestRunner.class)
public class WeatherNotificatonServiceTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty("weathercal.server", server.url());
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

    @After
    public void stopServer() {
        System.clearProperty("weathercal.server");
        server.close();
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

        Robolectric.buildService(WeatherNotificatonService.class).create().startCommand(0, 2);
        assertNull(nextStarted(app));
    }
}
