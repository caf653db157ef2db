/*
 * Robolectric test of the constellation card on the activity's fourth tab. It starts from a stored
 * constellation id, picks another one in the grid dialog, and checks that the new id is stored. It
 * then checks that the card shows the picked name, a lucky colour and a description matching what
 * `server.url()` returns for that star, and that a newly opened activity shows the same pick. The
 * card fills in later than the tab click, so every read of it goes through the polling helper
 * `card`.
 */
package com.belletro.weather.module.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belletro.weather.module.WeatherActivity;
import com.belletro.weather.server.ServerRule;
import com.belletro.weather.util.Prefs;
import com.belletro.weathercal.OpenScreens;
import com.belletro.weathercal.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The discovery tab's constellation card: a constellation picked in its picker is kept, and the
 * card shows it with the fortune the server gives for it, also when the tab is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class ConstellationSectionTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Before
    public void startServer() throws Exception {
        // Granted before each test, so every activity built in `discoveryTab` starts with the
        // phone-state permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** The discovery tab's card once it shows the named constellation with a fortune. */
    private static TextView card(WeatherActivity main, String name) throws InterruptedException {
        // Polls up to 150 rounds of 20 ms, about 3 s of real time. Each round idles the main
        // looper so posted work runs, then requires both the expected name and a visible content
        // view. On timeout it returns null, so the caller's `getText()` fails with a
        // NullPointerException rather than an assertion message.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            TextView shown = main.findViewById(R.id.constellation);
            View content = main.findViewById(R.id.content);
            if (shown != null && shown.getText().toString().equals(name) && content.getVisibility() == View.VISIBLE) {
                return shown;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private WeatherActivity discoveryTab() {
        WeatherActivity main = screens.open(Robolectric.buildActivity(WeatherActivity.class));
        // Only switches tabs. The card may still be empty here, which is why callers read it
        // through `card`.
        main.findViewById(R.id.main_alpha_tab_4).performClick();
        return main;
    }

    @Test
    public void aPickedConstellationIsKeptAndItsFortuneShown() throws Exception {
        String gemini = RuntimeEnvironment.getApplication().getString(R.string.gemini);
        String aries = RuntimeEnvironment.getApplication().getString(R.string.aries);
        // Stored id 1 is expected to show aries, and picking grid position 2 is expected to store
        // 3. Stored ids therefore count from 1, while grid positions and the server's `star_id`
        // count from 0.
        Prefs.put("constellation_id", 1);
        WeatherActivity main = discoveryTab();
        assertEquals(aries, card(main, aries).getText().toString());

        main.findViewById(R.id.change_constellation).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        GridView grid = picker.findViewById(R.id.container);
        assertEquals(12, grid.getAdapter().getCount());
        // the third, 双子座
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertFalse(picker.isShowing());
        assertEquals(3, Prefs.getInt("constellation_id", -1));

        assertEquals(gemini, card(main, gemini).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lucky_color).getVisibility());
        // the fortune the server gives today for 双子座 (its star_id counts from 0)
        com.google.gson.JsonObject fortune;
        // Month and day are formatted without zero padding for the query string.
        String today = new java.text.SimpleDateFormat("yyyy-M-d").format(new java.util.Date());
        try (java.io.InputStream in = new java.net.URL(server.url() + "/almanac/getconstellation?date=" + today
                + "&star_id=2").openStream()) {
            fortune = com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), "UTF-8"))
                    .getAsJsonObject().getAsJsonObject("data");
        }
        assertEquals(String.format(main.getString(R.string.constellation_lucky_color), fortune.get("luckyColor").getAsString()),
                ((TextView) main.findViewById(R.id.lucky_color)).getText().toString());
        // Every "..." is removed, so a shortened description becomes a plain prefix. It must be
        // non-empty and start the server's `desc`.
        String shown = ((TextView) main.findViewById(R.id.content)).getText().toString().replace("...", "");
        assertFalse(shown.isEmpty());
        assertTrue(shown, fortune.get("desc").getAsString().startsWith(shown));

        // kept: the tab opened again shows the picked one
        assertEquals(gemini, card(discoveryTab(), gemini).getText().toString());
    }
}
