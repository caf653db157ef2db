package com.eldeno.clock.starclock.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.belletro.weather.server.StandInServer;
import com.belletro.weather.util.Prefs;
import com.eldeno.clock.starclock.alarms.StarAlarmInitializer;
import com.eldeno.clock.starclock.models.Alarm;
import com.eldeno.clock.starclock.models.StarMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A network coming back gives the default alarms made offline the user's followed stars. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty("weathercal.server", server.url());
    }

    @After
    public void stopServer() {
        StarAlarmInitializer.clearDisposables();
        System.clearProperty("weathercal.server");
        server.close();
    }

    @Test
    public void theDefaultAlarmsGetStarsWhenTheNetworkIsBack() throws Exception {
        Prefs.put("set_default_ring", false);
        Alarm alarm = new Alarm();
        alarm.setHour(6);
        alarm.setMinute(30);
        alarm.setDefaultSet(true);
        assertTrue(alarm.save());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        long end = System.currentTimeMillis() + 10_000;
        while (!Prefs.getBoolean("set_default_avatar", false) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        StarMedia star = LitePal.find(StarMedia.class, LitePal.find(Alarm.class, alarm.getId()).getStarmedia_id());
        assertTrue(star.getName(), star.getName().matches("Lin Mei|Chen Yu|Zhou Han"));
    }
}
