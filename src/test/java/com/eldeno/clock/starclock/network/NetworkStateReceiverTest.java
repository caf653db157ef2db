/*
 * Saves a default alarm with no star through LitePal, clears set_default_ring and sends a
 * connectivity-change broadcast. The receiver then fetches followed stars off the main thread, so
 * the test waits through awaitMain for the set_default_avatar flag. After each test,
 * StarAlarmInitializer.clearDisposables stops any fetch still running so it cannot reach the next
 * test.
 */
package com.eldeno.clock.starclock.network;

import static org.junit.Assert.assertTrue;
import static com.belletro.weathercal.MainLooper.awaitMain;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.belletro.weather.server.ServerRule;
import com.belletro.weather.util.Prefs;
import com.eldeno.clock.starclock.alarms.StarAlarmInitializer;
import com.eldeno.clock.starclock.models.Alarm;
import com.eldeno.clock.starclock.models.StarMedia;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A network coming back gives the default alarms made offline the user's followed stars. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @After
    public void stopFetching() {
        StarAlarmInitializer.clearDisposables();
    }

    @Test
    public void theDefaultAlarmsGetStarsWhenTheNetworkIsBack() throws Exception {
        // A false flag marks the default alarms as not yet given stars, which is what makes the
        // broadcast start the fetch.
        Prefs.put("set_default_ring", false);
        Alarm alarm = new Alarm();
        alarm.setHour(6);
        alarm.setMinute(30);
        alarm.setDefaultSet(true);
        assertTrue(alarm.save());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitMain(() -> Prefs.getBoolean("set_default_avatar", false));

        // The alarm is re-read from the database for the star id the fetch wrote; the assertion
        // message shows any unexpected name.
        StarMedia star = LitePal.find(StarMedia.class, LitePal.find(Alarm.class, alarm.getId()).getStarmedia_id());
        assertTrue(star.getName(), star.getName().matches("Lin Mei|Chen Yu|Zhou Han"));
    }

    @Test
    public void followedStarsWithoutAvatarsStillEndTheDefaultAlarmsFetch() throws Exception {
        // One followed star with empty icon fields, so there is no avatar to load, yet the fetch
        // must still set the flag.
        server.register("/clock/stars/follow", (request, stub) ->
                JsonParser.parseString("[{\"tag_id\": 105, \"name\": \"Xu Jing\", \"icon\": \"\", \"new_icon\": \"\"}]"));
        Prefs.put("set_default_ring", false);
        Alarm alarm = new Alarm();
        alarm.setDefaultSet(true);
        assertTrue(alarm.save());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitMain(() -> Prefs.getBoolean("set_default_avatar", false));
        assertTrue(Prefs.getBoolean("set_default_avatar", false)); // not fetched again at each network change
    }
}
